/*
 * Tails the radio log buffer through a logcat child process. On the first line showing the call
 * ACTIVE at least 2 seconds after the latest DIALING line, it optionally vibrates and sets
 * PhoneStatReceiver's vibrate flag. run blocks its thread until that happens, or until the log
 * ends, stop is called, a call that was in state 2 at start drops to state 0, or three minutes
 * pass. stop is meant for another thread: run records its own thread so that stop can interrupt
 * it.
 */
package unnamed;

import com.brinofen.phone.receiver.PhoneStatReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogcatCallMonitor implements Runnable {
    private Thread monitorThread;
    final PhoneStatReceiver receiver;
    /**
     * Written by stop and read by run on different threads, hence volatile.
     */
    private volatile boolean stopRequested;

    public LogcatCallMonitor(PhoneStatReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * run checks the flag only after readLine returns, so it may keep blocking until the next log
     * line arrives. A stop issued before run begins is undone, because run clears the flag on
     * entry.
     */
    public void stop() {
        this.stopRequested = true;
        Thread thread = this.monitorThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        this.monitorThread = Thread.currentThread();
        this.stopRequested = false;
        // The call state is sampled once here; afterwards only a change from that state 2 to 0
        // ends the loop.
        int callState = PhoneStatReceiver.readTelephonyManager(this.receiver).getCallState();
        long startTime = System.currentTimeMillis();
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("logcat -v time -b radio");
            InputStream inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // Starting at 0 means an ACTIVE line with no earlier DIALING line passes the 2000 ms
            // check at once. After a DIALING line at time t, ACTIVE lines read before t + 2000 are
            // skipped.
            long dialingTime = 0L;
            // watch the radio log until the dialed call turns active, at most three minutes
            while (true) {
                String line = reader.readLine();
                if (line == null || this.stopRequested
                        || callState == 2 && PhoneStatReceiver.readTelephonyManager(this.receiver).getCallState() == 0
                        || System.currentTimeMillis() - startTime > 180000L) {
                    break;
                }
                if (line.contains("GET_CURRENT_CALLS") && line.contains("DIALING")) {
                    dialingTime = System.currentTimeMillis();
                    continue;
                }
                if (!line.contains("GET_CURRENT_CALLS") || !line.contains("ACTIVE")
                        || System.currentTimeMillis() - dialingTime < 2000L) {
                    continue;
                }
                if (AppConfig.hapticCallActive) {
                    PhoneStatReceiver.vibrate(this.receiver);
                    Logger.debug("DIAL_active_vabrate");
                }
                PhoneStatReceiver.setVibrateOn(true);
                Logger.debug("isVibrateOn : " + PhoneStatReceiver.isVibrateOn());
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the process ends the logcat child even when the loop stops early; the
            // reader is closed after that.
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
