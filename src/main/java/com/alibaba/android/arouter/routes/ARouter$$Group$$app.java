/*
 * Registers the "app" route group: loadInto binds four path strings to activity classes in the
 * caller's map and keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.quabeza.peipei.activity.DynamicsActivity;
import com.quabeza.peipei.activity.GoldListActivity;
import com.quabeza.peipei.activity.VipPrivilegesActivity;
import com.quabeza.peipei.activity.WalletActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map keys keep their mixed case while each RouteMeta stores a lowercased path; every route
    // here has no parameter-type map, priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/app/DynamicsActivity", RouteMeta.build(RouteType.ACTIVITY, DynamicsActivity.class, "/app/dynamicsactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/GoldListActivity", RouteMeta.build(RouteType.ACTIVITY, GoldListActivity.class, "/app/goldlistactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/VipPrivilegesActivity", RouteMeta.build(RouteType.ACTIVITY, VipPrivilegesActivity.class, "/app/vipprivilegesactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/WalletActivity", RouteMeta.build(RouteType.ACTIVITY, WalletActivity.class, "/app/walletactivity", "app", null, -1, Integer.MIN_VALUE));
  }
}
