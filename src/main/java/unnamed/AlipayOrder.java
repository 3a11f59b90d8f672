package unnamed;

/**
 * One unchecked payment order kept in alipay_nocheck_orders: its flow id and the payment result.
 */
public class AlipayOrder extends Document {
	private String flowId;
	private String result;

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
