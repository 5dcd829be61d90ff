/*
 * Holds the data for one settings list row and can be passed through a Parcel. A row has a type, a
 * main text, a trailing text, an on/off state and a few flags. SettingsActivity builds these
 * objects with the type constants below and hands them to its adapter.
 */
package com.sec.print.mes.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ListForm implements Parcelable{
	public static final int LIST_NORMAL_TYPE = 0;
	public static final int LIST_SUBSTRING_TYPE = 1;
	public static final int LIST_TOGGLE_BUTTON_TYPE = 2;
	public static final int LIST_CHECKBOX_TYPE = 3;
	public static final int LIST_CHECKBOX_SUB_TYPE = 4;

	private int id;
	private boolean isSelected;
	private int capabilityValue;
	
	private int mType;
	private String mFirstString;
	private String mBehindString;
	private boolean mOnOff;
	private boolean isOpened;
	private boolean subMenus;
	
	/**
	 * Both strings start empty rather than null, so callers can read them before any setter runs.
	 * The id starts at 0.
	 */
	public ListForm(int mType) {
		super();
		this.id = 0;
		this.mType = mType;
		this.mFirstString = "";
		this.mBehindString = "";
		this.mOnOff = false;
		this.isOpened = false;
	}
	
	public ListForm(int mType,int id) {
		super();
		this.id = id;
		this.mType = mType;
		this.mFirstString = "";
		this.mBehindString = "";
		this.mOnOff = false;
		this.isOpened = false;
	}
	
	/**
	 * Must read in exactly the order that writeToParcel writes: type, on/off as an int, id, main
	 * text, trailing text, capability value. isSelected, isOpened and subMenus are not carried, so
	 * a rebuilt object has all three as false.
	 */
	public ListForm(Parcel source) {
		this.mType = source.readInt(); 
		int check = source.readInt();
		// Only 1 means on; any other int, such as 0, gives off.
		if (check == 1) {
			this.mOnOff = true;
		} else {
			this.mOnOff = false;
		}         
		this.id = source.readInt();
		this.mFirstString = source.readString();
		this.mBehindString = source.readString();
		this.capabilityValue = source.readInt();
		
	}


	public int getType() {
		return this.mType;
	}
	
	public String getFirstString() {
		return this.mFirstString;
	}
	
	public int getId() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setFirstString(String mFirstString) {
		this.mFirstString = mFirstString;
	}
	
	public int getCapabilityValue() {
		return capabilityValue;
	}

	public void setCapabilityValue(int capabilityValue) {
		this.capabilityValue = capabilityValue;
	}

	public String getBehindString() {
		return this.mBehindString;
	}

	public boolean isSubMenus() {
		return this.subMenus;
	}

	public void setSubMenus(boolean haveSubMenus) {
		this.subMenus = haveSubMenus;
	}
	
	public void setBehindString(String mRemarkString) {
		this.mBehindString = mRemarkString;
	}

	public boolean isOpened() {
		return this.isOpened;
	}

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	public boolean isOnOff() {
		return this.mOnOff;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setOnOff(boolean mOnOff) {
		this.mOnOff = mOnOff;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mType);
		// The boolean is stored as the int 1 or 0, which the Parcel constructor turns back into on
		// or off.
		if (this.mOnOff == true) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		dest.writeInt(this.id);
		dest.writeString(this.mFirstString);
		dest.writeString(this.mBehindString);
		dest.writeInt(this.capabilityValue);
	}
	
	/**
	 * The Parcelable machinery uses this to rebuild objects from a Parcel and to create arrays of
	 * them.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {
		
		@Override
		public ListForm[] newArray(int size) {
			return new ListForm[size];
		}
		
		@Override
		public ListForm createFromParcel(Parcel source) {
			return new ListForm(source);
		}
	};
};
