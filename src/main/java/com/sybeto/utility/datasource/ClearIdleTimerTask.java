/*
 * Scheduled on a Timer, each run calls clearIdleDDS on the shared DDSHolder instance.
 */
package com.sybeto.utility.datasource;

import java.util.TimerTask;

public class ClearIdleTimerTask extends TimerTask{
	@Override
	public void run() {
		DDSHolder.instance().clearIdleDDS();
    }
}
