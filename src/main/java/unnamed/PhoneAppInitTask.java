/*
 * AsyncTask that keeps the application object given at construction; doInBackground returns null
 * at once.
 */
package unnamed;

import android.os.AsyncTask;

import com.brinofen.phone.PhoneApplication;

/**
 * Background task that currently does no work.
 */
public final class PhoneAppInitTask extends
		AsyncTask<Void, Object, Void> {
	final PhoneApplication app;

	public PhoneAppInitTask(PhoneApplication app) {
		this.app = app;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

}
