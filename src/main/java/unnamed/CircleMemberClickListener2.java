/*
 * On click, opens the account settings when the clicked member's area value equals the logged-in
 * user id. Otherwise it opens the circle member detail view, passing a MessageRecord whose sender
 * is that area value along with the adapter's circle id. Both intents are started from the
 * adapter's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

final class CircleMemberClickListener2 implements View.OnClickListener {
    final CircleSpeakAdapter owner;
    final ItemData member;

    CircleMemberClickListener2(CircleSpeakAdapter owner, ItemData iteData) {
        this.owner = owner;
        this.member = iteData;
    }

    public void onClick(View v) {
        // Only the sender is set, so it is the only member data the detail view receives in this
        // record.
        MessageRecord item = new MessageRecord();
        item.setSender(this.member.getArea());
        if (this.member.getArea().equals(AppConfig.getUserInfo().getUserId())) {
            Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUT_SETTING");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets startActivity run from a
            // context that is not an activity.
            intent.setFlags(268435456);
            this.owner.context.startActivity(intent);
        } else {
            AppLog.debug("[CircleSpeeakListAdapter] this person memberid is " + this.member.getArea() + ", circle id is " + this.owner.circleInfo.getCircleId());
            Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_MEMBER_DETAIL_VIEW");
            intent.setFlags(268435456);
            intent.putExtra("circle_member", item);
            // The extra keys are spelled "circle_member" and "cricleId", and the receiving screen
            // must read these exact strings.
            intent.putExtra("cricleId", this.owner.circleInfo.getCircleId());
            this.owner.context.startActivity(intent);
        }
    }
}
