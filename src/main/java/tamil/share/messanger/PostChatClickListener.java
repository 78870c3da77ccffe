/*
 * Click handler that opens the category selection dialog on Post_Chat.
 */
package tamil.share.messanger;

import android.view.View;

class PostChatClickListener implements View.OnClickListener {

    final Post_Chat chat;

    PostChatClickListener(Post_Chat caller) {
        chat = caller;
    }

    @Override
    public void onClick(View v) {
        chat.showCategoryDialog();
    }
}
