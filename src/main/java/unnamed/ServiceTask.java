/*
 * Task handle titled "@Service" whose run stops the IM online state through HSCoreService and logs
 * the running thread's name; progress stays 0 and pause and resume do nothing.
 */
package unnamed;

import com.brinofen.phone.service.HSCoreService;

public final class ServiceTask implements TaskHandle {

	final HSCoreService service;

	public ServiceTask(HSCoreService service) {
		this.service = service;
	}

	@Override
	public String getTitle() {
		return "@Service";
	}

	@Override
	public int getProgress() {
		return 0;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void run() {
		HSCoreService.callStopImOnline(service);
		Logger.d("Thread: " + Thread.currentThread().getName());
	}

}
