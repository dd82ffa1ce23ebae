/*
 * Adds no behaviour of its own: it runs the same one-shot cancel as NextTaskThread.
 */
package com.brivofen.bz.loreley.service.impl;

/**
 * Cancels the current download after removePending took its url off the queue.
 */
final class ResumeThread extends NextTaskThread {
    ResumeThread(DownSrv service) {
        super(service);
    }
}
