/*
 * Supplies the rows of a settings list from the adapter's own list of ListForm entries, picking
 * one of five row layouts by each entry's type. getView reads the entry at a position, inflates or
 * reuses a row, and fills in its text, checked state, arrow and background through a holder class
 * per layout that finds child views on first use and keeps them. The click and checked-change
 * listeners stored on the adapter are attached when a holder first looks up a button or layout, so
 * they need to be set before rows are built. Checkbox rows tag their views with the entry's id and
 * toggle rows tag the button with the list position, so a listener can tell which entry fired.
 */
package com.sec.print.mes.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sec.print.mes.R;
import com.sec.print.mes.ui.fragment.ImportListFragment;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<ListForm> {

	View.OnClickListener clickListener = null;
	CompoundButton.OnCheckedChangeListener checkedChangelistener = null;
	/**
	 * Backing list for getCount, getItem and getItemViewType; the superclass's own list is filled
	 * only through add.
	 */
	ArrayList<ListForm> listFormArray = new ArrayList<ListForm>();

	ImportListFragment.ImportStatusListener importListener;
	LayoutInflater vi;

	public SettingsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void add(ListForm listForm) {
		super.add(listForm);

		// Kept in step with super.add so the new entry is counted here, where getCount reads it.
		listFormArray.add(listForm);
	}

    @Override
    public void remove(ListForm listForm) {
        // Drops the entry from listFormArray alone; since getCount and getItem read this list, the
        // row disappears once the list redraws.
        listFormArray.remove(listForm);
    }

    /**
     * Only clears the flags; backgrounds change when getView next binds each normal row.
     */
    public void unselectAll() {
        for (ListForm listForm : listFormArray) {
            listForm.setSelected(false);
        }
    }

	public void setClickListener(View.OnClickListener _listener) {
		clickListener = _listener;
	}

	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		checkedChangelistener = l;
	}

	@Override
	public int getCount() {
		return listFormArray.size();
	}

	@Override
	public ListForm getItem(int position) {
		return listFormArray.get(position);
	}

	/**
	 * One view type per row layout, so the list hands getView only a recycled row of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// The ListForm type doubles as the view type, so it has to lie between 0 and 4 to fit
		// getViewTypeCount.
		return listFormArray.get(position).getType();
	}
	
	public void removeAll(){
		// Clears listFormArray only, which is what getCount and getItem read.
		listFormArray.clear();
	}

	public void setImportListListener(ImportListFragment.ImportStatusListener listener) {
		importListener = listener;
	}

	/**
	 * Holder for normal rows; each getter runs findViewById once per row view and returns the
	 * cached child after that.
	 */
	class SettingNormalViewWrapper {
		View base;
		RelativeLayout layout = null;
		TextView frontTextView = null;
		ImageView ivArrow = null;

		SettingNormalViewWrapper(View base) {
			this.base = base;
		}

		RelativeLayout getLayout() {
			if (layout == null)
				layout = (RelativeLayout) base
						.findViewById(R.id.settings_background_layout);

			return layout;
		}

		TextView getFrontText() {
			if (frontTextView == null)
				frontTextView = (TextView) base
						.findViewById(R.id.settings_front_text);

			return frontTextView;
		}

		ImageView getArrowImage() {
			if (ivArrow == null)
				ivArrow = (ImageView) base.findViewById(R.id.settings_arrow);

			return ivArrow;
		}
	}

	class SettingSubStringViewWrapper {
		View base;
		TextView frontTextView = null;
		TextView behindTextView = null;

		SettingSubStringViewWrapper(View base) {
			this.base = base;
		}

		TextView getFrontText() {
			if (frontTextView == null)
				frontTextView = (TextView) base
						.findViewById(R.id.settings_front_text);

			return frontTextView;
		}

		TextView getBehindText() {
			if (behindTextView == null)
				behindTextView = (TextView) base
						.findViewById(R.id.settings_behind_text);

			return behindTextView;
		}
	}

	class  SettingToggleButtonViewWrapper{
		View base;
		TextView frontTextView = null;
		ToggleButton toggleButton = null;
		int position = 0;

		/**
		 * getView sets the position again when the row is reused for another one.
		 */
		SettingToggleButtonViewWrapper(View base, int position){
			this.base = base;
			this.position = position;
		}

		TextView getFrontText(){
			if(frontTextView == null)
				frontTextView = (TextView)base.findViewById(R.id.settings_front_text);

			return frontTextView;

		}

		/**
		 * The listener is bound once, when the button is first looked up. A listener set after that
		 * is not attached to this button. The tag is the current position on every call.
		 */
		ToggleButton getToggleButton(){
			if(toggleButton == null)
			{
				// The button is found and bound here only when this holder first asks for it.
				toggleButton = (ToggleButton)base.findViewById(R.id.toggleButton);
				if(checkedChangelistener != null)
					toggleButton.setOnCheckedChangeListener(checkedChangelistener);
			}
			toggleButton.setTag(position);

			return toggleButton;

		}
	}
	
	class  SettingCheckBoxViewWrapper{
		View base;
		RelativeLayout layout = null;
		CheckBox checkBox = null;
		TextView frontTextView = null;
		ImageView arrowImageView = null;
		int id = 0;

		SettingCheckBoxViewWrapper(View base, int id){
			this.base = base;
			this.id = id;
			
			// The row view itself carries the entry id, e.g. a ListForm with id 12 tags the row
			// with 12.
			this.base.setTag(id);
		}
		
		RelativeLayout getLayout(){
			if(layout == null){
				layout = (RelativeLayout)base.findViewById(R.id.checkbox_layout);
                // The layout takes the entry id as its view id, so the shared click listener can
                // tell rows apart by the clicked view's id.
                layout.setId(id);
				if(clickListener != null)
					layout.setOnClickListener(clickListener);
			}
			
			return layout;
		}

		CheckBox getCheckBox(){
			if(checkBox == null)
			{
				checkBox = (CheckBox)base.findViewById(R.id.checkboxButton);
				// Tagging with the entry id, not the position, lets the shared checked listener
				// find the entry whatever its place in the list.
				checkBox.setTag(id);
				if(checkedChangelistener != null)
					checkBox.setOnCheckedChangeListener(checkedChangelistener);
			}

			return checkBox;

		}
		
		TextView getFrontText(){
			if(frontTextView == null)
				frontTextView = (TextView)base.findViewById(R.id.settings_front_text);

			return frontTextView;
		}

		ImageView getArrowImage(){
			if(arrowImageView == null)
				arrowImageView = (ImageView)base.findViewById(R.id.settings_arrow_image);

			return arrowImageView;
		}

	}

	/**
	 * Same binding as the checkbox holder, for the sub-row layout, which has no arrow.
	 */
	class  SettingCheckBoxSubViewWrapper{
		View base;
		RelativeLayout layout = null;
		CheckBox checkBox = null;
		TextView frontTextView = null;
		int id = 0;

		SettingCheckBoxSubViewWrapper(View base, int id){
			this.base = base;
			this.id = id;

			this.base.setTag(id);
		}

		RelativeLayout getLayout(){
			if(layout == null){
				layout = (RelativeLayout)base.findViewById(R.id.checkbox_layout);
                layout.setId(id);
				if(clickListener != null)
					layout.setOnClickListener(clickListener);
			}

			return layout;
		}

		CheckBox getCheckBox(){
			if(checkBox == null)
			{
				checkBox = (CheckBox)base.findViewById(R.id.checkboxButton);
				checkBox.setTag(id);
				if(checkedChangelistener != null)
					checkBox.setOnCheckedChangeListener(checkedChangelistener);
			}

			return checkBox;

		}

		TextView getFrontText(){
			if(frontTextView == null)
				frontTextView = (TextView)base.findViewById(R.id.settings_front_text);

			return frontTextView;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SettingCheckBoxViewWrapper checkBoxViewWrapper = null;

		// When position is past the end of listFormArray, convertView is returned as it came in,
		// possibly null; so is it for an unknown type.
		if (listFormArray.size() > position) {
			// Final so the arrow's click handler below can capture this entry.
			final ListForm listForm = listFormArray.get(position);

			switch (listForm.getType()) {
			case ListForm.LIST_NORMAL_TYPE: {
				SettingNormalViewWrapper normalViewWrapper = null;
				if (convertView == null) {
					row = vi.inflate(R.layout.settings_adapter_normal_layout,
							null);
					normalViewWrapper = new SettingNormalViewWrapper(row);
					row.setTag(normalViewWrapper);
				} else {
					normalViewWrapper = (SettingNormalViewWrapper) row.getTag();
				}

				normalViewWrapper.getFrontText().setText(listForm.getFirstString());

                // The handler is set again on every bind, replacing the one from the row's last
                // use, so a reused row reports its current entry.
                if (importListener != null) {
                    normalViewWrapper.getArrowImage().setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    importListener.showImportStatus(listForm);
                                }
                            });
                }

				// Both branches set a color so a reused row does not keep the highlight of the
				// entry it showed before.
				if (listForm.isSelected()) {
					normalViewWrapper.getLayout().setBackgroundColor(
							getContext()
									.getResources()
									.getColor(
											R.color.import_list_selected));
				} else {
					normalViewWrapper
							.getLayout()
							.setBackgroundColor(
									getContext()
											.getResources()
											.getColor(
													android.R.color.transparent));
				}
			}
				break;
			case ListForm.LIST_SUBSTRING_TYPE: {
				SettingSubStringViewWrapper subStringViewWrapper = null;
				if (convertView == null) {
					row = vi.inflate(R.layout.settings_adapter_sub_string_layout, null);
					subStringViewWrapper = new SettingSubStringViewWrapper(row);
					row.setTag(subStringViewWrapper);
				} else {
					subStringViewWrapper = (SettingSubStringViewWrapper) row.getTag();
				}

				subStringViewWrapper.getFrontText().setText(listForm.getFirstString());
				subStringViewWrapper.getBehindText().setText(listForm.getBehindString());
			}
				break;
			case ListForm.LIST_TOGGLE_BUTTON_TYPE: {
				SettingToggleButtonViewWrapper toggleButtonViewWrapper = null;
				if (row == null) {
					row = vi.inflate(R.layout.settings_adapter_toogle_button_layout, null);
					toggleButtonViewWrapper = new SettingToggleButtonViewWrapper(row, position);
					row.setTag(toggleButtonViewWrapper);
				} else {
					toggleButtonViewWrapper = (SettingToggleButtonViewWrapper) row.getTag();
					// The position is updated before getToggleButton runs, so a row built for
					// position 2 and reused for position 7 tags its button with 7.
					toggleButtonViewWrapper.position = position;
				}

				toggleButtonViewWrapper.getFrontText().setText(listForm.getFirstString());
				// The listener is already attached at this point, so setChecked calls it when the
				// state changes, with the tag just set.
				toggleButtonViewWrapper.getToggleButton().setChecked(listForm.isOnOff());

			}
				break;
			case ListForm.LIST_CHECKBOX_TYPE:{
				// Checkbox rows are always inflated anew rather than taken from convertView, so
				// each holder binds its id and listeners on a fresh row.
				row = vi.inflate(R.layout.settings_adapter_checkbox_layout, null);
				checkBoxViewWrapper = new SettingCheckBoxViewWrapper(row, listForm.getId());
				row.setTag(checkBoxViewWrapper);
				
				// binds the row id and click listener to the layout
				checkBoxViewWrapper.getLayout();
				
				checkBoxViewWrapper.getFrontText().setText(listForm.getFirstString());
				// As with the toggle row, the checked listener is bound first and so fires here if
				// the entry's state differs from the layout's default.
				checkBoxViewWrapper.getCheckBox().setChecked(listForm.isOnOff());
				
				if(listForm.isSubMenus()){
					if(listForm.isOpened()){
						checkBoxViewWrapper.getArrowImage().setImageResource(R.drawable.list_arrow_up);
					}else{
						checkBoxViewWrapper.getArrowImage().setImageResource(R.drawable.list_arrow_down);
					}
				}else{
					
					// The arrow is hidden for entries without sub menus; it is shown as up or down
					// only when isSubMenus is true.
					checkBoxViewWrapper.getArrowImage().setVisibility(View.GONE);
				}
			}
			break;

			case ListForm.LIST_CHECKBOX_SUB_TYPE:{
				// Like the checkbox case, a new sub row is inflated on every call, with the same
				// id tagging on row, layout and checkbox.
				row = vi.inflate(R.layout.settings_adapter_checkbox_sub_layout, null);
				SettingCheckBoxSubViewWrapper checkBoxSubViewWrapper = new SettingCheckBoxSubViewWrapper(row, listForm.getId());
				row.setTag(checkBoxSubViewWrapper);

				// binds the row id and click listener to the layout
				checkBoxSubViewWrapper.getLayout();

				checkBoxSubViewWrapper.getFrontText().setText(listForm.getFirstString());
				checkBoxSubViewWrapper.getCheckBox().setChecked(listForm.isOnOff());

			}
			break;
			default:
				break;
			}
		}

		return row;
	}
}
