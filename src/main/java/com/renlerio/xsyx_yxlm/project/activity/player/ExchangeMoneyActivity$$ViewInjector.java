/*
 * Binds the exchange screen's views into ExchangeMoneyActivity fields and attaches click listeners
 * that call exchangeClick; reset clears the field references again.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class ExchangeMoneyActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so an id missing from the layout fails here with the quoted
   * field or method description; the history view gets a listener but no field.
   */
  public static void inject(Finder finder, final ExchangeMoneyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.exchange_qqBTN, "field 'qqBtn' and method 'exchangeClick'");
    target.qqBtn = (Button) view;
    view.setOnClickListener(new ExchangeQqClickListener(target));
    target.exchangeInfoTV = (TextView) finder.findRequiredView(source, R.id.exchange_info, "field 'exchangeInfoTV'");
    view = finder.findRequiredView(source, R.id.exchange_vipBTN, "field 'vipBtn' and method 'exchangeClick'");
    target.vipBtn = (Button) view;
    view.setOnClickListener(new ExchangeVipClickListener(target));
    view = finder.findRequiredView(source, R.id.exchange_historyTV, "method 'exchangeClick'");
    view.setOnClickListener(new ExchangeHistoryClickListener(target));
  }

  /**
   * Only the three fields are cleared; the listeners stay on their views.
   */
  public static void reset(ExchangeMoneyActivity target) {
    target.qqBtn = null;
    target.exchangeInfoTV = null;
    target.vipBtn = null;
  }
}
