package unnamed;

/**
 * The newest notice of a circle (one circle_notice_info row).
 */
public class CircleCache extends Document {
	private int id;
	private String circleId;
	private String circleName;
	private String notice;
	private int noticeFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setNoticeFlag(int noticeFlag) {
		this.noticeFlag = noticeFlag;
	}
}
