/*
 * Relays each change callback to the held ItemListAdapter by calling notifyDataSetChanged, so the
 * views bound to it redraw from its data.
 */
package unnamed;

final class AdapterNotifier implements ChangeListener {
    final ItemListAdapter adapter;

    AdapterNotifier(final ItemListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        this.adapter.notifyDataSetChanged();
    }
}
