/*
 * Builds a horizontal container whose only child is a black RelativeLayout filling it, with the
 * injected player view centred inside at its own wrapped size. The constructor does all of the
 * layout work, so the player is already placed when the container is created.
 */
package elbebex.android.player;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

public class ElbebexPlayerLayout extends LinearLayout {

    private ElbebexPlayer elbebexPlayer;
    private Context context;

    @Inject
    public ElbebexPlayerLayout(Context context, ElbebexPlayer elbebexPlayer) {
        super(context);
        this.context = context;
        this.elbebexPlayer = elbebexPlayer;
        initView();

    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
        RelativeLayout layout = new RelativeLayout(context);
        addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        elbebexPlayer.setLayoutParams(relativeLayoutParams);
        // An Android view can have only one parent, so the player is detached from any earlier
        // container first. Without this step, the addView below throws an IllegalStateException
        // when the same injected instance is reused.
        if (elbebexPlayer.getParent() != null) {
            ((ViewGroup) elbebexPlayer.getParent()).removeView(elbebexPlayer);
        }
        layout.addView(elbebexPlayer);
    }



    public ElbebexPlayer getElbebexPlayer() {
        return elbebexPlayer;
    }


}
