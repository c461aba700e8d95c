/*
 * Shows a full-screen, swipeable gallery of photos and videos passed in as arguments, starting at
 * a given index. Each page change updates the "n/total" indicator and the caption panel, then
 * calls playCurrentVideo. That method starts the video on the selected page and pauses every other
 * cached video page. The inner adapter inflates one layout per page, keeps it in a position-keyed
 * map, and stores its child views in a PagerItemTag, so both the adapter and playCurrentVideo can
 * reach them. The adapter's selected field tells a video that finishes preparing whether it may
 * start.
 */
package com.belmevan.android.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.itheima.library.PhotoView;
import com.belmevan.android.R;
import com.belmevan.android.bean.PhotoBean;
import com.belmevan.android.image.ProgressInterceptor;
import com.belmevan.android.image.ProgressListener;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ScreenPhotoFragment extends BaseFragment {
  @BindView(R.id.top_panel)
   FrameLayout topPanel;
  @BindView(R.id.bottom_panel)
   RelativeLayout bottomPanel;
  @BindView(R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.indicator)
  TextView indicator;
  @BindView(R.id.edit_button)
  ImageView editButton;
  @BindView(R.id.description)
  TextView description;
  
  /**
   * Holds the same items as the adapter's copy, so one page position indexes both lists.
   */
  private ArrayList<PhotoBean> photos;
  private PhotoPagerAdapter adapter;

  @OnClick(R.id.back)
  void clickBack() {
    getActivity().finish();
  }

  @OnClick(R.id.edit_button)
  void clickEdit() {

  }
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both arguments must be present: the list must hold at least one item, and extra_index must
    // be a valid position in it.
    photos = (ArrayList<PhotoBean>) getSerializableArgument("extra_photos");
    adapter = new PhotoPagerAdapter(photos);
    int index = getIntArgument("extra_index");
    viewPager.setAdapter(adapter);
    // The page-change listener is added only after this, so the first page gets no onPageSelected
    // call; selected, the indicator and the caption are set by hand instead. Setting selected lets
    // a video on the starting page start once it is prepared.
    viewPager.setCurrentItem(index);
    adapter.selected = index;
    // Positions are zero-based and the indicator is one-based: index 2 of 5 items reads 3/5.
    indicator.setText((index + 1) + "/" + photos.size());
    description.setText(photos.get(index).text);
    // INVISIBLE, rather than GONE, keeps the panel's space in the layout while there is no
    // caption.
    bottomPanel.setVisibility(TextUtils.isEmpty(photos.get(index).text) ? View.INVISIBLE : View.VISIBLE);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

      @Override
      public void onPageSelected(int position) {
        indicator.setText((position + 1) + "/" + photos.size());
        if (!TextUtils.isEmpty(photos.get(position).text)) {
          description.setText(photos.get(position).text);
          bottomPanel.setVisibility(View.VISIBLE);
        } else {
          description.setText("");
          bottomPanel.setVisibility(View.INVISIBLE);
        }
        // Updated before playCurrentVideo, so a video on this page that is still preparing will
        // start once it is ready.
        adapter.selected = position;
        playCurrentVideo(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {}
    });
  }

  // Plays the video on the selected page and pauses the videos on all other pages
  private void playCurrentVideo(int position) {
    // Only positions with a layout in layoutMap are touched. destroyItem removes views from the
    // container but leaves their map entries, so pages scrolled far away are paused here as well.
    for (int i = 0; i < adapter.getCount(); i++) {
      // Items with type 21 are the ones instantiateItem shows in the VideoView.
      if (photos.get(i).type == 21) {
        FrameLayout layout = adapter.layoutMap.get(i);
        if (layout != null) {
          PagerItemTag tag = (PagerItemTag) layout.getTag();
          if (position == i) {
            tag.video.start();
          } else {
            tag.video.pause();
          }
        }
      }
    }
  }
  
  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_screen_photo;
  }

  private class PhotoPagerAdapter extends PagerAdapter {
    /**
     * A copy of the list given to the constructor; a null list yields an empty pager.
     */
    private List<PhotoBean> photoBeans = new ArrayList<>();
    /**
     * Maps each position to its inflated page layout. An entry is replaced when a video page is
     * inflated again and is never removed.
     */
    private Map<Integer, FrameLayout> layoutMap = new HashMap<>();
    /**
     * Position of the current page, or -1 before one is set; onPrepared reads it to decide whether
     * to start playback.
     */
    private int selected = -1;
    
    public PhotoPagerAdapter(List<PhotoBean> photos) {
      if (photos != null) {
        photoBeans.addAll(photos);
      }
    }
    
    @Override
    public int getCount() {
      return photoBeans.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the page's view but keeps it in layoutMap, so an image page that comes back reuses
      // the same layout.
      if (layoutMap.containsKey(position)) container.removeView(layoutMap.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      FrameLayout view;
      final PagerItemTag tag;
      final PhotoBean bean = photoBeans.get(position);
      // Video pages are always inflated anew; image pages reuse their cached layout
      if (layoutMap.containsKey(position) 
          && bean.type != 21) {
        view = layoutMap.get(position);
        tag = (PagerItemTag) view.getTag();
      } else {
        view = (FrameLayout) ViewUtil.inflate(container, R.layout.pager_item_image);
  
        tag = new PagerItemTag();
        view.setTag(tag);
        tag.cover = (PhotoView) view.findViewById(R.id.cover);
        tag.video = (VideoView) view.findViewById(R.id.video);
        tag.playButton = (ImageView) view.findViewById(R.id.play_button);
        tag.progressBg = (ImageView) view.findViewById(R.id.progress_bg);
        tag.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        tag.loading = (GifImageView) view.findViewById(R.id.loading);
  
        layoutMap.put(position, view);
      }
      // Tapping anywhere on the page shows or hides the top panel.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          topPanel.setVisibility(topPanel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
      }
      });
      
      if (tag != null && bean != null) {
        if (bean.type == 21) {
          tag.cover.setVisibility(View.INVISIBLE);
          tag.video.setVisibility(View.VISIBLE);
          tag.playButton.setVisibility(View.INVISIBLE);
          tag.progressBg.setVisibility(View.INVISIBLE);
          tag.progressBar.setVisibility(View.INVISIBLE);
          // The loading indicator stays up until the video is prepared or fails.
          tag.loading.setVisibility(View.VISIBLE);
          tag.video.setVideoURI(Uri.parse(bean.url));
          tag.video.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
              tag.loading.setVisibility(View.INVISIBLE);
              // ViewPager builds neighbouring pages ahead of time; this check stops a prepared
              // video that is off-screen from playing.
              if (position == selected) {
                tag.video.start();
              }
            }
          });
          tag.video.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
              tag.loading.setVisibility(View.INVISIBLE);
              toast(R.string.network_connection_error, true);
              // Returning true reports the error as handled once the toast is shown.
              return true;
            }
          });
          tag.video.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
              tag.playButton.setVisibility(View.VISIBLE);
            }
          });
          tag.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              tag.playButton.setVisibility(View.INVISIBLE);
              // Plays the finished video again from its start.
              tag.video.restart();
            }
          });
        } else {
          tag.cover.enable();
          tag.cover.setVisibility(View.VISIBLE);
          tag.video.setVisibility(View.INVISIBLE);
          tag.playButton.setVisibility(View.INVISIBLE);
          // Progress restarts from zero each time the page is built, even when its layout is
          // reused.
          tag.progressBg.setVisibility(View.VISIBLE);
          tag.progressBar.setProgress(0);
          
          // Download progress for this url is reported through the interceptor while Glide fetches
          // the image.
          ProgressInterceptor.addListener(bean.url, new ProgressListener() {
            @Override
            public void onProgress(int percent) {
              tag.progressBar.setProgress(percent);
            }
          });
          // No disk cache is used, so revisiting an image downloads it again and reports progress
          // again. SIZE_ORIGINAL loads the image at its full size rather than at the view's size.
          Glide.with(container.getContext()).load(bean.url)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .override(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL)
              .into(new GlideDrawableImageViewTarget(tag.cover) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                  super.onLoadStarted(placeholder);
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                  super.onResourceReady(resource, animation);
                  tag.progressBg.setVisibility(View.INVISIBLE);
                  tag.progressBar.setVisibility(View.INVISIBLE);
                  // The listener is removed on both success and failure, so no entry for this url
                  // stays registered.
                  ProgressInterceptor.removeListener(bean.url);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                  super.onLoadFailed(e, errorDrawable);
                  ProgressInterceptor.removeListener(bean.url);
                }
              });
          // The cover gets the same panel toggle as the frame around it.
          tag.cover.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            topPanel.setVisibility(topPanel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
          }
        });
        }
      }
      
      // The layout itself is the page key, which isViewFromObject matches by identity.
      container.addView(view);
      return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }
  
  /**
   * Holds the child views of one page layout, found once when it is inflated and stored as its
   * tag.
   */
  private class PagerItemTag {
    public PhotoView cover;
    public VideoView video;
    public ImageView playButton;
    public ImageView progressBg;
    public ProgressBar progressBar;
    public GifImageView loading;
  }
}
