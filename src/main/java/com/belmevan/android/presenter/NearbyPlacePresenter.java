/*
 * Binds one child view of a nearby-place result row from a PoiItemBean, branching on the view's
 * id: the title with the search query highlighted, the address snippet, the distance and a check
 * mark. The boolean model extra under key 6 marks the selected row; it hides the distance and
 * shows the check mark.
 */
package com.belmevan.android.presenter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.belmevan.android.R;
import com.belmevan.android.bean.PoiItemBean;
import com.belmevan.base.model.Model;
import com.belmevan.base.presenter.BasePresenter;

public class NearbyPlacePresenter extends BasePresenter {

    @Override
    protected void bind(Model model) {
        PoiItemBean bean = (PoiItemBean) model.getContent();

        if (this.view().getId() == R.id.name) {
            String title = bean.poiItem.getTitle();
            // String.replace wraps every exact, case-sensitive occurrence. For example, title
            // "Cafe Cafe" with query "Cafe" colours both words, while query "cafe" colours none.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(bean.query)) {
                // highlight the search text literally
                title = title.replace(bean.query, "<font color=\"#3083FB\">" + bean.query + "</font>");
            }
            this.textView().setText(Html.fromHtml(title));
        }
        else if (this.view().getId() == R.id.address) {
            this.textView().setText(bean.poiItem.getSnippet());
        }
        else if (this.view().getId() == R.id.distance) {
            Object object = model.getExtra(6);

            // Visibility is reset to visible before the check, so a reused row is not left hidden
            // by a previous selection.
            this.view().setVisibility(View.VISIBLE);

            if (object != null && (boolean) object) {
                this.view().setVisibility(View.INVISIBLE);
            }

            // A negative distance counts as unknown and shows empty text. Metres are shown as
            // kilometres to two places, so 1234 gives 1.234, shown as "1.23km".
            if (bean.poiItem.getDistance() >= 0) {
                this.textView().setText(String.format("%1$.2fkm", bean.poiItem.getDistance() / 1000f));
            }
            else {
                this.textView().setText("");
            }
        }
        else if (this.view().getId() == R.id.checked) {
            Object object = model.getExtra(6);

            // Hidden unless the selection extra is present and true.
            this.view().setVisibility(View.INVISIBLE);

            if (object != null && (boolean) object) {
                this.view().setVisibility(View.VISIBLE);
            }
        }
    }
}
