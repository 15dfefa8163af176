package com.velbetix.demo.image;

public final class R
{
  public static final class drawable
  {
    public static final int empty_photo = 2130837677;
    public static final int ic_launcher = 2130837698;
    public static final int shape_cornerwhite = 2130837774;
  }

  public static final class id
  {
    public static final int action_settings = 2131493443;
    public static final int album_image = 2131493174;
    public static final int avator = 2131493216;
    public static final int bottomLin = 2131493207;
    public static final int content = 2131493217;
    public static final int gridView = 2131493218;
    public static final int image = 2131492928;
    public static final int indicator = 2131493206;
    public static final int introduce = 2131493155;
    public static final int loading = 2131493204;
    public static final int name = 2131493053;
    public static final int pager = 2131493205;
  }

  public static final class layout
  {
    public static final int activity_main = 2130968606;
    public static final int gridview_item = 2130968652;
    public static final int image_detail_fragment = 2130968664;
    public static final int image_detail_pager = 2130968665;
    public static final int list_item = 2130968668;
  }

  public static final class menu
  {
    public static final int main = 2131623936;
  }

  public static final class string
  {
    public static final int action_settings = 2131099818;
    public static final int app_name = 2131099819;
    public static final int hello_world = 2131099823;
    public static final int viewpager_indicator = 2131099834;
  }

  public static final class style
  {
    public static final int AppBaseTheme = 2131230731;
    public static final int AppTheme = 2131230878;
    public static final int AppTheme_NoTitleBar = 2131230732;
  }

  public static final class color
  {
      public static final int black = 2131361807;
      public static final int blue = 2131361814;
  }
    
  
}
