/*
 * Lists five service capabilities as enum constants, with no behaviour attached.
 */
package unnamed;

public enum ServiceFeature {
    NAT,
    SEND_MESSAGES,
    RECEIVE_MESSAGES,
    TTL,
    RESPONSE_SERVER
}
