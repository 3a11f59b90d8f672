/*
 * Stand-in for the callback interface of the VoIP SDK (see CCPCall: a plain replacement of outside
 * code, not the SDK). The nested enums travel in Bundles, so they are Serializable enums.
 */
package com.brinofen.phone.core.voice;

public interface DeviceListener {

    /** Why a call ended or could not be placed. */
    enum Reason {
        DECLINED, CALLMISSED, PAYMENT, UNKNOWN
    }

    /** Progress of a call-back request. */
    enum CBState {
        CONNECTING, SUCCESS, FAILED, PAYMENT
    }

    /** Outcome of a text message sent through the SDK. */
    enum ReportState {
        SUCCESS, FAILED
    }

    /** Kind of data connection. */
    enum APN {
        WIFI, MOBILE, UNKNOWN
    }

    /** State of the data connection. */
    enum NetworkState {
        CONNECTED, DISCONNECTED
    }

    void onCallAlerting(String callId);

    void onCallAnswered(String callId);

    void onCallBacking(CBState state, String selfPhone, String destPhone);

    void onCallPaused(String callId);

    void onCallPausedByRemote(String callId);

    void onCallProceeding(String callId);

    void onCallReleased(String callId);

    void onCallTransfered(String callId, String transferNumber);

    void onConnected();

    void onDisconnect(Reason reason);

    void onError(Exception exception);

    void onInitialized();

    void onLogInfo(String log);

    void onMakeCallFailed(String callId, Reason reason);

    void onMessageSendReport(int msgId, ReportState state);

    void onTextMessageReceived(String from, String message);

    String onGetCapabilityToken();

    void receivePresenceEvents(APN apn, NetworkState state);
}
