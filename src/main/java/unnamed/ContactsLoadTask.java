/*
 * Background task that loads stored state for each contact held by the task manager, or asks the
 * manager to restart when there is no result yet. When done it always broadcasts the
 * contacts-initialised action and reports its progress through a state code.
 */
package unnamed;

import com.brinofen.phone.PhoneApplication;

final class ContactsLoadTask
	implements TaskHandle {
	final TaskManager2 service;
	/**
	 * Set to 161 when run starts and to 162 in the finally block, so 162 also follows a failure.
	 */
	private int state;

	ContactsLoadTask(final TaskManager2 service) {
		this.service = service;
	}

	@Override
	public String getTitle() {
		return "@Service loadContactsState";
	}

	@Override
	public int getProgress() {
		return this.state;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void run() {
		state = 161;
		try {
			// A null result means the contact list is not ready, so the manager's task is
			// restarted instead of loading states. Each element of the result must be a Contact or
			// the cast throws and is caught below.
			if (service.result == null) {
				TaskManager2.getInstance().restartTask();
			} else {
				final AccountDataDao dao = AccountDataDao.getInstance();
				for (Object contact : service.result) {
					dao.loadContactStates((Contact) contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Sent in finally, so listeners hear the action after a success, after a restart and
			// after an exception alike.
			PhoneApplication.getInstance().sendAction(
					"com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
			state = 162;
		}
	}
}
