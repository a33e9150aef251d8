/*
 * Builds one page of the coupon list. onCreateView reads the arguments bundle once, hands its
 * coupon list and status type to a MeCouponAdapter in a vertical RecyclerView, and shows or hides
 * an empty-state text by the list's size. newInstance stores the bundle through setArguments,
 * which the framework keeps when it recreates the fragment.
 */
package com.zalvivio.cooperation.function.sidemenu.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of MeCouponActivity: the coupons of one status. The arguments carry "type" (1
 * available, 2 used, 3 expired) and "coupons"; without coupons the page says there are none.
 */
public class MeCouponFragment extends Fragment {

    public static MeCouponFragment newInstance(Bundle args) {
        MeCouponFragment fragment = new MeCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_coupon_list, container, false);
        // A fragment built without newInstance has no arguments; the empty bundle then gives type
        // 0 and a null list, which becomes an empty one below.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int type = args.getInt("type");
        List<CouponListResult.CouponListItem> coupons = args.getParcelableArrayList("coupons");
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.coupon_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MeCouponAdapter(getActivity(), type, coupons));
        TextView emptyText = (TextView) view.findViewById(R.id.coupon_empty_text);
        // The text is visible only for an empty list, so a status with no coupons shows the text
        // instead of a blank list.
        emptyText.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
