/*
 * Holds one number entry of a contact: its label, number and account, plus a link to the owning
 * ContactRecord2, which setRecord stores and getRecord returns unchanged.
 */
package unnamed;

public class ContactEntry2
  extends Document
{

	private String account;

	/**
	 * 标签
	 */
	private String label;

	/**
	 * 号码
	 */
	private String number;

	/**
	 * 所属联系人
	 */
	private ContactRecord2 record;

	public String getLabel()
	{
		return this.label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setRecord(ContactRecord2 record)
	{
		this.record = record;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public ContactRecord2 getRecord()
	{
		return this.record;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}
}
