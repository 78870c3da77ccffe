/*
 * Click handler that opens the Post_Chat screen from MainActivity with an intent that carries no
 * extras.
 */
package tamil.share.messanger;

import android.content.Intent;
import android.view.View;

class OpenPostChatListener implements View.OnClickListener {
    final MainActivity activity;

    OpenPostChatListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, Post_Chat.class);
        activity.startActivity(intent);
    }
}
