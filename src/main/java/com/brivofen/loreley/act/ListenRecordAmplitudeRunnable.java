/*
 * Resets the listen screen's waveform by passing it an amplitude of zero when run.
 */
package com.brivofen.loreley.act;

final class ListenRecordAmplitudeRunnable
    implements Runnable
{
    final ListenRecordAct listenRecordAct;

    ListenRecordAmplitudeRunnable(ListenRecordAct listenrecordactivity)
    {
        listenRecordAct = listenrecordactivity;
    }

    @Override
    public final void run()
    {
        listenRecordAct.waveformView.updateAmplitude(0.0F);
    }
}
