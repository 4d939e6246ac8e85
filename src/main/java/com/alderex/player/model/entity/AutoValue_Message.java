/*
 * Makes Message parcelable: writeToParcel writes the topic string and then the retained flag as 1
 * or 0, and CREATOR reads them back in that same order to rebuild an equal instance.
 */
package com.alderex.player.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
final class AutoValue_Message extends $AutoValue_Message {
	public static final Parcelable.Creator<AutoValue_Message> CREATOR
			= new Parcelable.Creator<AutoValue_Message>() {

		@Override
		public AutoValue_Message createFromParcel(final Parcel in) {
			// Reads must follow the write order exactly, and only an int of 1 becomes true, so 0
			// and any other value read as false.
			return new AutoValue_Message(
					in.readString(),
					in.readInt() == 1 ? true : false);
		}

		@Override
		public AutoValue_Message[] newArray(final int size) {
			return new AutoValue_Message[size];
		}
	};

	AutoValue_Message(
			final String topic,
			final boolean retained) {
		super(topic, retained);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(topic());
		dest.writeInt(retained() ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
