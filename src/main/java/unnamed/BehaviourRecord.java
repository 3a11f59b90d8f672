package unnamed;

/**
 * One user behaviour entry (user_behaviour_analysis row and the upload entry). actionType is the
 * behaviour kind (1..10), count the send count, receiveCount the receive count, time the start
 * time and cellNumber the numbers involved, ";"-separated.
 */
public class BehaviourRecord implements java.io.Serializable {
	public int actionType;
	public String date;
	public int count;
	public int receiveCount;
	public String time;
	public String endTime;
	public String cellNumber;
}
