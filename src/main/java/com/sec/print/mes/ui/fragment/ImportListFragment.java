/*
 * Shows the clone folder's files as list rows and turns an import request into a
 * ConfigurationCloningActivity launch. The adapter is built once per view, is given
 * importListener, and is refilled on every onResume. Row clicks only move the selection highlight.
 */
package com.sec.print.mes.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sec.print.mes.R;
import com.sec.print.mes.ui.cloning.ConfigurationCloningActivity;
import com.sec.print.mes.utils.ListForm;
import com.sec.print.mes.utils.NFCAppUtils;
import com.sec.print.mes.utils.SettingsAdapter;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the clone files saved in NFCAppUtils.ROOT_FOLDER_PATH. A row click selects the row; its
 * arrow opens the import of that file.
 */
public class ImportListFragment extends Fragment implements AdapterView.OnItemClickListener {

	public interface ImportStatusListener {
		void showImportStatus(ListForm listForm);
	}

	SettingsAdapter mListAdapter;

	ImportStatusListener importListener = new ImportStatusListener() {
		@Override
		public void showImportStatus(ListForm listForm) {
			Intent intent = new Intent(getActivity(), ConfigurationCloningActivity.class);
			intent.putExtra(ConfigurationCloningActivity.EXTRA_IMPORT_FILE_PATH,
					NFCAppUtils.ROOT_FOLDER_PATH + listForm.getFirstString());
			startActivity(intent);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_import_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.import_list_view);
		mListAdapter = new SettingsAdapter(getActivity(), R.layout.settings_adapter_normal_layout);
		mListAdapter.setImportListListener(importListener);
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again each time the list shows, so a file exported meanwhile appears.
		mListAdapter.removeAll();
		// listFiles returns null when the folder is missing or cannot be read, which leaves the
		// list empty instead of failing.
		File[] files = new File(NFCAppUtils.ROOT_FOLDER_PATH).listFiles();
		if (files != null) {
			// File compares by path, so within one folder the rows follow the names' lexicographic
			// order.
			Arrays.sort(files);
			for (File file : files) {
				// Subfolders are skipped; only plain files become rows.
				if (file.isFile()) {
					ListForm listForm = new ListForm(ListForm.LIST_NORMAL_TYPE);
					listForm.setFirstString(file.getName());
					mListAdapter.add(listForm);
				}
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing every row first keeps at most one row selected.
		mListAdapter.unselectAll();
		mListAdapter.getItem(position).setSelected(true);
		mListAdapter.notifyDataSetChanged();
	}
}
