/*
 * Enumerates network connection kinds, with UNKNOWN as the first constant.
 */
package unnamed;

public enum NetworkType {
    UNKNOWN, WIFI, CMWAP, UNIWAP, CTWAP, CMNET, UNINET, CTNET, INTERNET, GPRS, WONET, WOWAP
}
