/*
 * Passes one amplitude reading to the listen screen's waveform, scaled down, when run.
 */
package com.brivofen.loreley.act;

final class ListenRecordAmplitudeUpdater
    implements Runnable
{
    final ListenRecordAct listenRecordAct;
    private final int amplitude;

    ListenRecordAmplitudeUpdater(ListenRecordAct listenRecordAct, int amplitude)
    {
        this.listenRecordAct = listenRecordAct;
        this.amplitude = amplitude;
    }

    @Override
    public final void run()
    {
        // Updates only while the play/pause button's tag equals stateIdle; with any other tag the
        // reading is dropped.
        if (listenRecordAct.stateIdle.equals(listenRecordAct.playPauseButton.getTag()))
        {
            // Float division scales the reading; for example, 8500000 gives 0.5.
            listenRecordAct.waveformView.updateAmplitude(amplitude / 1.7E+07F);
        }
    }
}
