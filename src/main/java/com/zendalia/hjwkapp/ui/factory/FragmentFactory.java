package com.zendalia.hjwkapp.ui.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zendalia.hjwkapp.ui.fragment.AboutOurFragment;
import com.zendalia.hjwkapp.ui.fragment.AssistFragment;
import com.zendalia.hjwkapp.ui.fragment.BaseFragment;
import com.zendalia.hjwkapp.ui.fragment.ChouJiangFragment;
import com.zendalia.hjwkapp.ui.fragment.CmsPageFragment;
import com.zendalia.hjwkapp.ui.fragment.ForgetPasswordFragment;
import com.zendalia.hjwkapp.ui.fragment.ForgetPasswordFragmentTwo;
import com.zendalia.hjwkapp.ui.fragment.FreeGameFragment;
import com.zendalia.hjwkapp.ui.fragment.GalleryFragment;
import com.zendalia.hjwkapp.ui.fragment.GalleryInfoFragment;
import com.zendalia.hjwkapp.ui.fragment.GiftCenterDetailFragment;
import com.zendalia.hjwkapp.ui.fragment.GiftCenterFragment;
import com.zendalia.hjwkapp.ui.fragment.HomeFragment;
import com.zendalia.hjwkapp.ui.fragment.IdeaFeedbackFragment;
import com.zendalia.hjwkapp.ui.fragment.ListPageFragment;
import com.zendalia.hjwkapp.ui.fragment.LoginFragment;
import com.zendalia.hjwkapp.ui.fragment.MyCollectFragment;
import com.zendalia.hjwkapp.ui.fragment.MyIndentGiftFragment;
import com.zendalia.hjwkapp.ui.fragment.MyScroeFragment;
import com.zendalia.hjwkapp.ui.fragment.PayFragment;
import com.zendalia.hjwkapp.ui.fragment.PersonalCenterFragment;
import com.zendalia.hjwkapp.ui.fragment.RegisterFragment;
import com.zendalia.hjwkapp.ui.fragment.SearchFragment;
import com.zendalia.hjwkapp.ui.fragment.SelfSettingsFragment;
import com.zendalia.hjwkapp.ui.fragment.StoreDetailFragment;
import com.zendalia.hjwkapp.ui.fragment.StoreFragment;
import com.zendalia.hjwkapp.ui.fragment.StrategyArticleFragment;
import com.zendalia.hjwkapp.ui.fragment.SubjectVideoFragment;
import com.zendalia.hjwkapp.ui.fragment.SystemSettingsFragment;
import com.zendalia.hjwkapp.ui.fragment.ZhuanQuFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the screens. Tabs of the main screen (getFragment, one cached instance each): 0 Home,
 * 1 FreeGame, 2 Store, 3 PersonalCenter. Screens a host opens by "postion" (createFragment):
 * 1 ZhuanQu, 2 GalleryInfo, 3 Gallery, 4 Pay, 15 Assist, 18 CmsPage, 101 Login, 102 Register,
 * 103 SystemSettings, 104 SelfSettings, 105 MyScroe, 106 MyCollect, 107 MyIndentGift,
 * 108 ForgetPassword, 109 ForgetPasswordTwo, 110 AboutOur, 111 IdeaFeedback, 112 GiftCenter,
 * 113 Store, 114 StoreDetail, 115 FreeGame, 116 ChouJiang, 117 GiftCenterDetail, 118 Search,
 * 119 ListPage, 300 StrategyArticle, 301 SubjectVideo.
 */
public class FragmentFactory {

	public static Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

	/**
	 * The page of a tab, made once and then reused; null for a position that is no tab.
	 */
	public static Fragment getFragment(int position) {
		if (fragments == null) {
			fragments = new HashMap<Integer, Fragment>();
		}
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			switch (position) {
			case 0:
				fragment = new HomeFragment();
				break;
			case 1:
				fragment = new FreeGameFragment();
				break;
			case 2:
				fragment = new StoreFragment();
				break;
			case 3:
				fragment = new PersonalCenterFragment();
				break;
			default:
				return null;
			}
			fragments.put(position, fragment);
		}
		return fragment;
	}

	/**
	 * A new screen for the position, or null for an unknown one.
	 */
	public static Fragment createFragment(int position) {
		switch (position) {
		case 1:
			return new ZhuanQuFragment();
		case 2:
			return new GalleryInfoFragment();
		case 3:
			return new GalleryFragment();
		case 4:
			return new PayFragment();
		case 15:
			return new AssistFragment();
		case 18:
			return new CmsPageFragment();
		case 101:
			return new LoginFragment();
		case 102:
			return new RegisterFragment();
		case 103:
			return new SystemSettingsFragment();
		case 104:
			return new SelfSettingsFragment();
		case 105:
			return new MyScroeFragment();
		case 106:
			return new MyCollectFragment();
		case 107:
			return new MyIndentGiftFragment();
		case 108:
			return new ForgetPasswordFragment();
		case 109:
			return new ForgetPasswordFragmentTwo();
		case 110:
			return new AboutOurFragment();
		case 111:
			return new IdeaFeedbackFragment();
		case 112:
			return new GiftCenterFragment();
		case 113:
			return new StoreFragment();
		case 114:
			return new StoreDetailFragment();
		case 115:
			return new FreeGameFragment();
		case 116:
			return new ChouJiangFragment();
		case 117:
			return new GiftCenterDetailFragment();
		case 118:
			return new SearchFragment();
		case 119:
			return new ListPageFragment();
		case 300:
			return new StrategyArticleFragment();
		case 301:
			return new SubjectVideoFragment();
		default:
			return null;
		}
	}

	/**
	 * A new screen for the position that reads its data from the extras.
	 */
	public static Fragment createFragment(int position, Bundle extras) {
		Fragment fragment = createFragment(position);
		if (fragment != null) {
			((BaseFragment) fragment).setBundle(extras);
		}
		return fragment;
	}
}
