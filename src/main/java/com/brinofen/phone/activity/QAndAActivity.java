/*
 * Shows a list of questions with their answers, read from two parallel string-array resources.
 * loadItems pairs them by index into QAndAEntry objects kept in items. Other code reads that list
 * through the static getItems accessor, since the QuestionAdapter is built without a list
 * argument.
 */
package com.brinofen.phone.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brinofen.phone.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Document;
import unnamed.QAndAEntry;
import unnamed.QuestionAdapter;

public class QAndAActivity extends BaseActivity {
	private QuestionAdapter adapter;
	private List<QAndAEntry> items;

	/**
	 * Pairs answers[i] with questions[i]. The loop runs over answers, so the question array needs
	 * at least as many entries. A second call appends duplicates, because an existing list is
	 * reused rather than cleared.
	 */
	private void loadItems() {
		String [] answers = getResources().getStringArray(R.array.qa_answers);
		String [] questions = getResources().getStringArray(R.array.qa_questions);
		if (this.items == null) {
			this.items = new ArrayList<QAndAEntry>();
		}
		for (int i = 0; i < answers.length; i++) {
			QAndAEntry item = new QAndAEntry(this, null);
			item.setQuestion(questions[i]);
			item.setAnswer(answers[i]);
			this.items.add(item);
		}
	}
	
	@Override
	protected void handleTitleAction(int id) {
		super.handleTitleAction(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.q_and_a_activity);
		handleTitleDisplay(null, R.drawable.selector_title_back, getString(R.string.title_name_question_answer), null, -1);
		// Items are loaded before the adapter is created and attached to the list.
		loadItems();
		this.adapter = new QuestionAdapter(this, null);
		ListView listView = (ListView) findViewById(R.id.question_list);
		listView.setAdapter(this.adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}
	}

	@Override
	protected void onUpdateUI(Document doc) {
	}

	public static List<QAndAEntry> getItems(QAndAActivity activity) {
		return activity.items;
	}
}
