// Stand-in for Firebase App Invite: the invitation a dynamic link carries in its "invitation_id" query
// parameter; null when it carries none.
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class FirebaseAppInvite {
    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        String id = data == null || data.getLink() == null ? null : data.getLink().getQueryParameter("invitation_id");
        return id == null ? null : new FirebaseAppInvite(id);
    }

    public String getInvitationId() {
        return invitationId;
    }
}
