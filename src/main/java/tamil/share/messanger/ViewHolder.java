/*
 * Holds references to one list row's text, image, download and video views, together with the
 * owning adapter. Only the adapter is set by the constructor; every view field stays null until
 * assigned elsewhere.
 */
package tamil.share.messanger;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class ViewHolder
{
    TextView categoryText;
    TextView userNameText;
    TextView descriptionText;
    ImageView downloadButton;
    TextView likeCountText;
    RelativeLayout imageLayout;
    ProgressBar downloadProgress;
    ImageView image;
    final PostAdapter adapter;
    NetworkImageView networkImage;

    ImageView playImage;
    RelativeLayout videoLayout;
    ProgressBar videoProgress;
    NetworkImageView videoImage;
    TextView sharedCountText;
    TextView titleText;

    public ViewHolder(PostAdapter adapter)
    {
      this.adapter = adapter;
    }
  }
