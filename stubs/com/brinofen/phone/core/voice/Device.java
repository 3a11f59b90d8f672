/*
 * Stand-in for the VoIP SDK's call device (see CCPCall: a plain replacement of outside code, not
 * the SDK). No audio flows. Each request is answered on the SDK's thread:
 * makeCall -> onCallProceeding, onCallAlerting, onCallAnswered; acceptCall -> onCallAnswered;
 * rejectCall / releaseCall -> onCallReleased; makeCallBack -> onCallBacking CONNECTING, then SUCCESS.
 * The steps of makeCall and makeCallBack come STEP_MS apart, as over a network, so that the call
 * screen that asked for them is in front (and holds the helper's handler) when they arrive.
 * An incoming call is the PendingIntent given to setIncomingIntent, sent by incomingCall with the
 * extras com.ccp.phone.caller, com.ccp.phone.callid and com.ccp.phone.remote; the caller gives up
 * with hangUpByRemote. failNextCall makes the next makeCall fail after onCallProceeding.
 */
package com.brinofen.phone.core.voice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Device {

    /** VOICEP2P: to another account of the platform; VOICEP2L: to a phone number. */
    public enum CallType {
        VOICEP2P, VOICEP2L
    }

    /** Time between the steps of an outgoing call or a call-back, in milliseconds. */
    public static final long STEP_MS = 500;

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Context context;
    private final DeviceListener listener;
    private final Map<String, String> params;
    private PendingIntent incomingIntent;
    private String selfPhoneNumber;
    private String selfUserName;
    private volatile boolean muted;
    private volatile boolean loudSpeaker;
    private volatile DeviceListener.Reason nextFailure;
    private volatile String lastCallId;
    private volatile String lastDestination;

    Device(Context context, DeviceListener listener, Map<String, String> params) {
        this.context = context;
        this.listener = listener;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }

    public void setIncomingIntent(PendingIntent intent) {
        this.incomingIntent = intent;
    }

    public void setSelfPhoneNumber(String number) {
        this.selfPhoneNumber = number;
    }

    public void setSelfUserName(String name) {
        this.selfUserName = name;
    }

    /** Returns the new call's id, or null when there is no one to call. */
    public String makeCall(CallType type, String dest) {
        if (dest == null || dest.length() == 0) {
            return null;
        }
        final String callId = newCallId();
        lastCallId = callId;
        lastDestination = dest;
        final DeviceListener.Reason failure = nextFailure;
        nextFailure = null;
        CCPCall.post(new Runnable() {
            @Override
            public void run() {
                pause();
                listener.onCallProceeding(callId);
                pause();
                if (failure != null) {
                    listener.onMakeCallFailed(callId, failure);
                    return;
                }
                listener.onCallAlerting(callId);
                pause();
                listener.onCallAnswered(callId);
            }
        });
        return callId;
    }

    /** The platform rings both phones; the outcome comes through onCallBacking. */
    public void makeCallBack(final String selfPhone, final String destPhone) {
        CCPCall.post(new Runnable() {
            @Override
            public void run() {
                pause();
                listener.onCallBacking(DeviceListener.CBState.CONNECTING, selfPhone, destPhone);
                pause();
                listener.onCallBacking(DeviceListener.CBState.SUCCESS, selfPhone, destPhone);
            }
        });
    }

    public void acceptCall(final String callId) {
        CCPCall.post(new Runnable() {
            @Override
            public void run() {
                listener.onCallAnswered(callId);
            }
        });
    }

    public void rejectCall(String callId, int reason) {
        released(callId);
    }

    public void releaseCall(String callId, int reason) {
        released(callId);
    }

    /** The argument is the state the caller holds now; the device switches away from it. */
    public void setMute(boolean on) {
        muted = !on;
    }

    public boolean getMuteStatus() {
        return muted;
    }

    /** The argument is the state the caller holds now; the device switches away from it. */
    public void enableLoudsSpeaker(boolean on) {
        loudSpeaker = !on;
    }

    public boolean getLoudsSpeakerStatus() {
        return loudSpeaker;
    }

    /**
     * What the platform does when someone calls this account: sends the incoming intent with the
     * caller's account, a new call id and the remote info ("tel=...", "nickname=..."). Returns the call id.
     */
    public String incomingCall(String caller, String[] remoteInfo) throws PendingIntent.CanceledException {
        String callId = newCallId();
        Intent fillIn = new Intent();
        fillIn.putExtra("com.ccp.phone.caller", caller);
        fillIn.putExtra("com.ccp.phone.callid", callId);
        fillIn.putExtra("com.ccp.phone.remote", remoteInfo);
        incomingIntent.send(context, 0, fillIn);
        return callId;
    }

    /** The id and the destination of the last call placed with makeCall (as the platform saw them). */
    public String getLastCallId() {
        return lastCallId;
    }

    public String getLastDestination() {
        return lastDestination;
    }

    /** The platform cannot connect the next call placed with makeCall, for this reason. */
    public void failNextCall(DeviceListener.Reason reason) {
        nextFailure = reason;
    }

    /** The other side ends the call (an incoming call that rings out is missed). */
    public void hangUpByRemote(String callId) {
        released(callId);
    }

    private void released(final String callId) {
        CCPCall.post(new Runnable() {
            @Override
            public void run() {
                listener.onCallReleased(callId);
            }
        });
    }

    private static void pause() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String newCallId() {
        return "call" + System.currentTimeMillis() + "-" + nextId.getAndIncrement();
    }
}
