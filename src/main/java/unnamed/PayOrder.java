package unnamed;

/**
 * The server's answer to an order request ("800009"): the order's flow id, which is the order
 * number, and the signed order text handed to the payment app.
 */
public class PayOrder extends Document {
	private String flowId;
	private String sign;

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getOrderNo() {
		return flowId;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}
}
