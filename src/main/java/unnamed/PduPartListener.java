/*
 * Callback interface that receives each PduPart together with a flag marking an error.
 */
package unnamed;

import com.brinofen.phone.mms.pdu.PduPart;

public interface PduPartListener {
    public void onPart(PduPart part, boolean errorFlag);
}
