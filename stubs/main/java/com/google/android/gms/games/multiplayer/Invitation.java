/*
 * Stand-in for a Play Games invitation (no Google servers here): its id and the player id of
 * the inviter, whose room joining it enters.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {

	public final String inviterId;
	private final String mInvitationId;

	public Invitation(String invitationId, String inviterId) {
		mInvitationId = invitationId;
		this.inviterId = inviterId;
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mInvitationId);
		out.writeString(inviterId);
	}

	public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
		public Invitation createFromParcel(Parcel in) {
			return new Invitation(in.readString(), in.readString());
		}

		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};
}
