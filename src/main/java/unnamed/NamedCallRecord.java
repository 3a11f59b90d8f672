/*
 * A call record that also carries a nickname and a number; only these two decide equality and
 * hashing, so records that differ only in times, type or title are equal.
 */
package unnamed;

public class NamedCallRecord
  extends CallRecord
{

	/**
	 * 昵称
	 */
	private String nickname;

	/**
	 * 号码
	 */
	private String number;

	public NamedCallRecord(int type, String nickname, String number)
	{
		this.type = type;
		this.nickname = nickname;
		this.number = number;
	}

	public NamedCallRecord(long startTime, long endTime, int type,
			String nickname, String number)
	{
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = type;
		this.nickname = nickname;
		this.number = number;
	}

	/**
	 * Type is fixed at 0 and the remark goes into title, which CallRecord's getCustomLabel returns
	 * for type-0 entries.
	 */
	public NamedCallRecord(long startTime, long endTime, String displayName,
			String named, String remark)
	{
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = 0;
		this.nickname = displayName;
		this.number = named;
		this.title = remark;
	}

	public String getNumber()
	{
		return this.number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	@Override
	public void clearTitle()
	{
		// Also nulls nickname and number, which changes equals and hashCode, so a record cleared
		// while held in a hash-based set or map can no longer be found there.
		super.clearTitle();
		this.number = null;
		this.nickname = null;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getNickname()
	{
		return this.nickname;
	}

	public String toKeyString()
	{
		// Null parts become a single space: a null nickname with number "5" gives " ;5".
		StringBuffer str = new StringBuffer();
		str.append((this.nickname == null ? " " : this.nickname) + ";");
		str.append(this.number == null ? " " : this.number);
		return str.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// NamedCallRecord.
		if (getClass() != obj.getClass())
			return false;
		NamedCallRecord other = (NamedCallRecord) obj;
		if (this.nickname == null)
		{
			if (other.nickname != null)
				return false;
		}
		else if (!this.nickname.equals(other.nickname))
			return false;
		if (this.number == null)
		{
			if (other.number != null)
				return false;
		}
		else if (!this.number.equals(other.number))
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		int prime = 31;
		int result = 1;
		// With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + (this.nickname == null ? 0 : this.nickname.hashCode());
		
        result = prime * result + (this.number == null ? 0 : this.number.hashCode());
		return result;
	}

	/** The first part shown on the detail screens (the company). */
	public String getPrefix()
	{
		return getNickname();
	}

	/** The second part shown on the detail screens (the title). */
	public String getValue()
	{
		return getNumber();
	}
}
