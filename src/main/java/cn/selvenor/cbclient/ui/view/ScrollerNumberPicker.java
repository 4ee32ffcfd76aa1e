/*
 * ListView with single-choice rows built from the list passed to setData. A row click calls the
 * listener's selecting and then endSelect with the same index and text. setDefault checks and
 * scrolls to an index without calling the listener.
 */
package cn.selvenor.cbclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Single-choice scrolling list of texts: tapping a row selects it and tells the listener
 * (selecting, then endSelect) with its index and text.
 */
public class ScrollerNumberPicker extends ListView {
	private ArrayList<String> data = new ArrayList<String>();
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onSelectListener != null) {
					// The position indexes data, the list shown by the adapter, and both callbacks
					// get identical arguments.
					onSelectListener.selecting(position, data.get(position));
					onSelectListener.endSelect(position, data.get(position));
				}
			}
		});
	}

	public void setData(ArrayList<String> data) {
		// The adapter wraps this same list, so click lookups match the rows shown.
		this.data = data;
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, data));
	}

	public void setDefault(int index) {
		setItemChecked(index, true);
		setSelection(index);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
