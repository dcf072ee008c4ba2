/*
 * Builds a channel's news list as one optional header row followed by news rows, each drawn by one
 * of two templates chosen by how many images the item lists. The header holds a city bar, shown
 * only for channel 1002, and a banner pager fed from headerData through the inner BannerAdapter.
 * Every position past the header is shifted back by headerCount to index items, so getItemCount,
 * getItemViewType and onBindViewHolder must agree on it. All taps, on rows, banners or the city
 * bar, go to one listener, told apart by the string resource id passed as type.
 */
package cn.com.syrevan.photovoltaic.view.adapter.recycler.news;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.view.news.TemplateThreeViewHolder;
import cn.com.syrevan.photovoltaic.view.news.TemplateZeroViewHolder;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道新闻列表：头部（轮播图；本地频道 1002 还有切换城市），其后为单图行和多图行
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ZERO = 1;
    private static final int TYPE_THREE = 2;

    private Context context;
    private int channelType;
    /**
     * Banners for the header pager, kept as the caller's list.
     */
    private List<ItemsBean> headerData;
    /**
     * News rows only; adapter positions are these indexes plus headerCount.
     */
    private List<ItemsBean> items;
    private OnItemClickListener listener;

    public NewsAdapter(Context context, int channelType) {
        this.context = context;
        this.channelType = channelType;
    }

    /**
     * The banners of the last load; null before the first one.
     */
    public List<ItemsBean> getHeaderData() {
        return headerData;
    }

    /**
     * The news rows without the header; null before the first load.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Same live list as getItems; changes made through it appear at the next notify.
     */
    public List<ItemsBean> getData() {
        return items;
    }

    public ItemsBean getLastItem() {
        // Null both before the first load and when the list is empty.
        return items == null || items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public void setItems(List<ItemsBean> banners, List<ItemsBean> news) {
        headerData = banners;
        // News are copied so the caller's list can change without touching the rows; banners are
        // kept as passed.
        items = new ArrayList<>(news);
        notifyDataSetChanged();
    }

    /**
     * Puts the newer items above the shown ones.
     */
    public void refreshItems(List<ItemsBean> banners, List<ItemsBean> news) {
        headerData = banners;
        // Index 0 keeps the new batch in its own order above the shown rows; items must already be
        // set by setItems, since it starts null.
        items.addAll(0, news);
        notifyDataSetChanged();
    }

    public void appendItems(List<ItemsBean> news) {
        // Also needs a prior setItems.
        items.addAll(news);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int headerCount() {
        // One header row when there are banners, or always for channel 1002 so its city bar shows
        // without banners; otherwise 0. Example: channel 1002 with no banners gives 1, so adapter
        // position 1 is items[0].
        return (headerData != null && !headerData.isEmpty()) || channelType == 1002 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // No rows at all, header included, until items is set.
        return items == null ? 0 : items.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Example: "a.jpg|b.jpg|c.jpg" splits into 3 pieces and picks the multi-image template;
        // "a.jpg" or "" gives 1 piece and the single-image one. The bar is escaped because split
        // takes a regular expression.
        String imageList = items.get(position - headerCount()).getImageList();
        return imageList != null && imageList.split("\\|").length > 1 ? TYPE_THREE : TYPE_ZERO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_header, parent, false));
            case TYPE_THREE:
                return TemplateThreeViewHolder.create(parent);
            default:
                return TemplateZeroViewHolder.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked by holder class, which onCreateViewHolder chose from the same view type.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind();
            return;
        }
        // Subtracting headerCount maps the adapter position to the news index; with a header,
        // position 1 is item 0.
        ItemsBean item = items.get(position - headerCount());
        if (holder instanceof TemplateThreeViewHolder) {
            TemplateThreeViewHolder threeHolder = (TemplateThreeViewHolder) holder;
            TemplateThreeViewHolder.bind(context, threeHolder, item, position);
            // Multi-image rows always report cardVH.
            setRowClick(threeHolder.templateThreeLayout, item, position, R.string.cardVH);
        } else {
            TemplateZeroViewHolder zeroHolder = (TemplateZeroViewHolder) holder;
            TemplateZeroViewHolder.bind(context, zeroHolder, item, position);
            // Single-image rows report cardNoImgVH when the head image is null or empty, so the
            // listener can tell which card kind was tapped.
            setRowClick(zeroHolder.templateZeroLayout, item, position,
                    item.getHeadImg() == null || item.getHeadImg().isEmpty() ? R.string.cardNoImgVH : R.string.cardVH);
        }
    }

    /**
     * position is the adapter position, header included, while itemId and the news type, as a
     * string, identify the item.
     */
    private void setRowClick(View row, final ItemsBean item, final int position, final int type) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, position, type, item.getId(), String.valueOf(item.getNewType()));
                }
            }
        });
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View cityBar;
        private ViewPager bannerPager;
        private TextView bannerTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            cityBar = itemView.findViewById(R.id.news_city_bar);
            bannerPager = (ViewPager) itemView.findViewById(R.id.news_banner_pager);
            bannerTitle = (TextView) itemView.findViewById(R.id.news_banner_title);
            cityBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Item id 0 and an empty type, since the city bar is not an item.
                        listener.onClick(v, getAdapterPosition(), R.string.switchCity, 0, "");
                    }
                }
            });
            // Added once per holder; it reads headerData when a page is selected, so it follows
            // whichever banner list is current.
            bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The page index equals the index in headerData because BannerAdapter builds
                    // its pages in that order.
                    bannerTitle.setText(headerData.get(position).getTitle());
                }
            });
        }

        void bind() {
            cityBar.setVisibility(channelType == 1002 ? View.VISIBLE : View.GONE);
            boolean hasBanners = headerData != null && !headerData.isEmpty();
            bannerPager.setVisibility(hasBanners ? View.VISIBLE : View.GONE);
            bannerTitle.setVisibility(hasBanners ? View.VISIBLE : View.GONE);
            // A new pager adapter on each bind makes the pager reread headerData after setItems or
            // refreshItems replace it.
            bannerPager.setAdapter(new BannerAdapter());
            if (hasBanners) {
                // Page 0 appears without a page change, so its title is set here.
                bannerTitle.setText(headerData.get(0).getTitle());
            }
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return headerData == null ? 0 : headerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ItemsBean banner = headerData.get(position);
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(image, banner.getHeadImg());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position here is the banner's index in headerData, not an adapter
                        // position.
                        listener.onClick(v, position, R.string.bannerVH, banner.getId(), String.valueOf(banner.getNewType()));
                    }
                }
            });
            // The adapter adds each page view to the container itself; destroyItem removes it
            // again.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnItemClickListener {
        /**
         * type is R.string.cardVH, cardNoImgVH (a row), bannerVH (position is the banner's index)
         * or switchCity.
         */
        void onClick(View v, int position, int type, int itemId, String itemType);
    }

    /**
     * A gap under each row.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(Context context) {
            // 6 dp is converted to pixels once, at construction.
            space = OkUtils.dp2px(context, 6);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge gets the gap, for every row including the header.
            outRect.set(0, 0, 0, space);
        }
    }
}
