/*
 * Holds the result of an app update check: a top-level new-version flag, an error code and one
 * UpdateItem describing the release. The parser fills the top-level object with Gson, which
 * matches JSON keys to these field names, so renaming a field changes which key is read.
 * UpdateItem is also Parcelable, so it can be written to a Parcel and rebuilt from one, and its
 * write and read steps must stay in the same field order.
 */
package com.zendalia.hjlegendwordh5game.updata;

import android.os.Parcel;
import android.os.Parcelable;

public class HjAppUpdateInfo{
	@Override
	public String toString() {
		return "HjAppUpdateInfo [has_new_version=" + has_new_version
				+ ", list=" + list + ", error_code=" + error_code
				+ "]";
	}

	/**
	 * Defaults to 0, and Gson keeps that value when the key is missing; the processor treats only
	 * 1 as a new version, so a missing key means no update.
	 */
	private int has_new_version = 0;
	/**
	 * The JSON key "list" must hold a single object here; an array makes Gson throw, and the
	 * parser then returns null.
	 */
	private UpdateItem list;
	private int error_code = 0;

	public int getHas_new_version() {
		return has_new_version;
	}

	public void setHas_new_version(int has_new_version) {
		this.has_new_version = has_new_version;
	}

	public UpdateItem getList() {
		return list;
	}

	public void setList(UpdateItem list) {
		this.list = list;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	/**
	 * Static nested, so Gson and CREATOR can build it without an outer HjAppUpdateInfo instance.
	 */
	public static class UpdateItem implements Parcelable {
		@Override
		public String toString() {
			return "UpdateItem [game_id=" + game_id + ", game_name="
					+ game_name + ", version=" + version + ", update_url="
					+ update_url + ", apk_package=" + apk_package
					+ ", has_new_version=" + has_new_version + ", new_features="
					+ new_features + "]";
		}
		public String getNew_features() {
			return new_features;
		}

		public void setNew_features(String new_features) {
			this.new_features = new_features;
		}
		private String game_id;
		private String game_name;
		private String version;
		private String update_url;
		private String apk_package;
		/**
		 * Separate from the top-level flag; the processor decides on the top-level value only.
		 */
		private int has_new_version;
		private String new_features;
		public int getHas_new_version() {
			return has_new_version;
		}

		public void setHas_new_version(int has_new_version) {
			this.has_new_version = has_new_version;
		}

		public String getGame_id() {
			return game_id;
		}

		public void setGame_id(String game_id) {
			this.game_id = game_id;
		}

		public String getGame_name() {
			return game_name;
		}

		public void setGame_name(String game_name) {
			this.game_name = game_name;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUpdate_url() {
			return update_url;
		}

		public void setUpdate_url(String update_url) {
			this.update_url = update_url;
		}

		public String getApk_package() {
			return apk_package;
		}

		public void setApk_package(String apk_package) {
			this.apk_package = apk_package;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the fields in a fixed order, and createFromParcel must read them back in that
		 * same order.
		 */
		@Override  
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(game_id);  
			dest.writeString(game_name);  
			dest.writeString(version);
			dest.writeString(update_url);  
			dest.writeString(apk_package);
			dest.writeInt(has_new_version);
			dest.writeString(new_features);
		}  
		
		/**
		 * Android looks up this public static field by the name CREATOR; a null string written by
		 * writeString comes back as null from readString.
		 */
		public static final Parcelable.Creator<UpdateItem> CREATOR = new Creator<UpdateItem>() {  
            @Override  
            public UpdateItem createFromParcel(Parcel source) {  
                UpdateItem updateItem = new UpdateItem();   
                updateItem.game_id = source.readString();  
                updateItem.game_name = source.readString();  
                updateItem.version = source.readString();  
                updateItem.update_url = source.readString();
                updateItem.apk_package = source.readString();  
                updateItem.has_new_version = source.readInt();
                updateItem.new_features = source.readString();
                return updateItem;  
            }  
  
            @Override  
            public UpdateItem[] newArray(int size) {  
                return new UpdateItem[size];  
            }  
        };  
		
	}

}
