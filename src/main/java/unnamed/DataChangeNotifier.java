/*
 * Bridges a ChangeListener callback to a refresh of the given conversation adapter.
 */
package unnamed;

final class DataChangeNotifier implements ChangeListener {
	final ConversationAdapter adapter;

	DataChangeNotifier(final ConversationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChanged() {
		this.adapter.notifyDataSetChanged();
	}
}
