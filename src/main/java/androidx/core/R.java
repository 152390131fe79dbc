package androidx.core;

public final class R {
  private R() {
  }

  public static final class attr {
    /**
     * alpha
     */

    public static final int alpha=0x7f02002e;
    /**
     * font
     */

    public static final int font=0x7f020088;
    /**
     * fontProviderAuthority
     */

    public static final int fontProviderAuthority=0x7f02008a;
    /**
     * fontProviderCerts
     */

    public static final int fontProviderCerts=0x7f02008b;
    /**
     * fontProviderFetchStrategy
     */

    public static final int fontProviderFetchStrategy=0x7f02008c;
    /**
     * fontProviderFetchTimeout
     */

    public static final int fontProviderFetchTimeout=0x7f02008d;
    /**
     * fontProviderPackage
     */

    public static final int fontProviderPackage=0x7f02008e;
    /**
     * fontProviderQuery
     */

    public static final int fontProviderQuery=0x7f02008f;
    /**
     * fontStyle
     */

    public static final int fontStyle=0x7f020090;
    /**
     * fontVariationSettings
     */

    public static final int fontVariationSettings=0x7f020091;
    /**
     * fontWeight
     */

    public static final int fontWeight=0x7f020092;
    /**
     * ttcIndex
     */

    public static final int ttcIndex=0x7f020157;

    private attr() {
    }
  }

  public static final class color {
    /**
     * notification_action_color_filter
     */

    public static final int notification_action_color_filter=0x7f040051;
    /**
     * notification_icon_bg_color
     */

    public static final int notification_icon_bg_color=0x7f040052;
    /**
     * ripple_material_light
     */

    public static final int ripple_material_light=0x7f040060;
    /**
     * secondary_text_default_material_light
     */

    public static final int secondary_text_default_material_light=0x7f040062;

    private color() {
    }
  }

  public static final class dimen {
    /**
     * compat_button_inset_horizontal_material
     */

    public static final int compat_button_inset_horizontal_material=0x7f05004b;
    /**
     * compat_button_inset_vertical_material
     */

    public static final int compat_button_inset_vertical_material=0x7f05004c;
    /**
     * compat_button_padding_horizontal_material
     */

    public static final int compat_button_padding_horizontal_material=0x7f05004d;
    /**
     * compat_button_padding_vertical_material
     */

    public static final int compat_button_padding_vertical_material=0x7f05004e;
    /**
     * compat_control_corner_material
     */

    public static final int compat_control_corner_material=0x7f05004f;
    /**
     * compat_notification_large_icon_max_height
     */

    public static final int compat_notification_large_icon_max_height=0x7f050050;
    /**
     * compat_notification_large_icon_max_width
     */

    public static final int compat_notification_large_icon_max_width=0x7f050051;
    /**
     * notification_action_icon_size
     */

    public static final int notification_action_icon_size=0x7f050067;
    /**
     * notification_action_text_size
     */

    public static final int notification_action_text_size=0x7f050068;
    /**
     * notification_big_circle_margin
     */

    public static final int notification_big_circle_margin=0x7f050069;
    /**
     * notification_content_margin_start
     */

    public static final int notification_content_margin_start=0x7f05006a;
    /**
     * notification_large_icon_height
     */

    public static final int notification_large_icon_height=0x7f05006b;
    /**
     * notification_large_icon_width
     */

    public static final int notification_large_icon_width=0x7f05006c;
    /**
     * notification_main_column_padding_top
     */

    public static final int notification_main_column_padding_top=0x7f05006d;
    /**
     * notification_media_narrow_margin
     */

    public static final int notification_media_narrow_margin=0x7f05006e;
    /**
     * notification_right_icon_size
     */

    public static final int notification_right_icon_size=0x7f05006f;
    /**
     * notification_right_side_padding_top
     */

    public static final int notification_right_side_padding_top=0x7f050070;
    /**
     * notification_small_icon_background_padding
     */

    public static final int notification_small_icon_background_padding=0x7f050071;
    /**
     * notification_small_icon_size_as_large
     */

    public static final int notification_small_icon_size_as_large=0x7f050072;
    /**
     * notification_subtext_size
     */

    public static final int notification_subtext_size=0x7f050073;
    /**
     * notification_top_pad
     */

    public static final int notification_top_pad=0x7f050074;
    /**
     * notification_top_pad_large_text
     */

    public static final int notification_top_pad_large_text=0x7f050075;

    private dimen() {
    }
  }

  public static final class drawable {
    /**
     * notification_action_background
     */

    public static final int notification_action_background=0x7f0600a5;
    /**
     * notification_bg
     */

    public static final int notification_bg=0x7f0600a6;
    /**
     * notification_bg_low
     */

    public static final int notification_bg_low=0x7f0600a7;
    /**
     * notification_bg_low_normal
     */

    public static final int notification_bg_low_normal=0x7f0600a8;
    /**
     * notification_bg_low_pressed
     */

    public static final int notification_bg_low_pressed=0x7f0600a9;
    /**
     * notification_bg_normal
     */

    public static final int notification_bg_normal=0x7f0600aa;
    /**
     * notification_bg_normal_pressed
     */

    public static final int notification_bg_normal_pressed=0x7f0600ab;
    /**
     * notification_icon_background
     */

    public static final int notification_icon_background=0x7f0600ac;
    /**
     * notification_template_icon_bg
     */

    public static final int notification_template_icon_bg=0x7f0600ad;
    /**
     * notification_template_icon_low_bg
     */

    public static final int notification_template_icon_low_bg=0x7f0600ae;
    /**
     * notification_tile_bg
     */

    public static final int notification_tile_bg=0x7f0600af;
    /**
     * notify_panel_notification_icon_bg
     */

    public static final int notify_panel_notification_icon_bg=0x7f0600b0;

    private drawable() {
    }
  }

  public static final class id {
    /**
     * action_container
     */

    public static final int action_container=0x7f07000e;
    /**
     * action_divider
     */

    public static final int action_divider=0x7f070010;
    /**
     * action_image
     */

    public static final int action_image=0x7f070011;
    /**
     * action_text
     */

    public static final int action_text=0x7f070017;
    /**
     * actions
     */

    public static final int actions=0x7f070018;
    /**
     * async
     */

    public static final int async=0x7f070028;
    /**
     * blocking
     */

    public static final int blocking=0x7f07002d;
    /**
     * chronometer
     */

    public static final int chronometer=0x7f070047;
    /**
     * forever
     */

    public static final int forever=0x7f07008f;
    /**
     * icon
     */

    public static final int icon=0x7f07009b;
    /**
     * icon_group
     */

    public static final int icon_group=0x7f07009c;
    /**
     * info
     */

    public static final int info=0x7f0700a4;
    /**
     * italic
     */

    public static final int italic=0x7f0700a5;
    /**
     * line1
     */

    public static final int line1=0x7f0700b6;
    /**
     * line3
     */

    public static final int line3=0x7f0700b7;
    /**
     * normal
     */

    public static final int normal=0x7f0700cb;
    /**
     * notification_background
     */

    public static final int notification_background=0x7f0700cc;
    /**
     * notification_main_column
     */

    public static final int notification_main_column=0x7f0700cd;
    /**
     * notification_main_column_container
     */

    public static final int notification_main_column_container=0x7f0700ce;
    /**
     * right_icon
     */

    public static final int right_icon=0x7f0700e5;
    /**
     * right_side
     */

    public static final int right_side=0x7f0700e6;
    /**
     * tag_transition_group
     */

    public static final int tag_transition_group=0x7f07011e;
    /**
     * tag_unhandled_key_event_manager
     */

    public static final int tag_unhandled_key_event_manager=0x7f07011f;
    /**
     * tag_unhandled_key_listeners
     */

    public static final int tag_unhandled_key_listeners=0x7f070120;
    /**
     * text
     */

    public static final int text=0x7f070121;
    /**
     * text2
     */

    public static final int text2=0x7f070122;
    /**
     * time
     */

    public static final int time=0x7f070129;
    /**
     * title
     */

    public static final int title=0x7f07012a;

    private id() {
    }
  }

  public static final class integer {
    /**
     * status_bar_notification_info_maxnum
     */

    public static final int status_bar_notification_info_maxnum=0x7f080004;

    private integer() {
    }
  }

  public static final class layout {
    /**
     * notification_action
     */

    public static final int notification_action=0x7f090049;
    /**
     * notification_action_tombstone
     */

    public static final int notification_action_tombstone=0x7f09004a;
    /**
     * notification_template_custom_big
     */

    public static final int notification_template_custom_big=0x7f090051;
    /**
     * notification_template_icon_group
     */

    public static final int notification_template_icon_group=0x7f090052;
    /**
     * notification_template_part_chronometer
     */

    public static final int notification_template_part_chronometer=0x7f090056;
    /**
     * notification_template_part_time
     */

    public static final int notification_template_part_time=0x7f090057;

    private layout() {
    }
  }

  public static final class string {
    /**
     * status_bar_notification_info_overflow
     */

    public static final int status_bar_notification_info_overflow=0x7f0c012c;

    private string() {
    }
  }

  public static final class style {
    /**
     * TextAppearance_Compat_Notification
     */

    public static final int TextAppearance_Compat_Notification=0x7f0d00fc;
    /**
     * TextAppearance_Compat_Notification_Info
     */

    public static final int TextAppearance_Compat_Notification_Info=0x7f0d00fd;
    /**
     * TextAppearance_Compat_Notification_Line2
     */

    public static final int TextAppearance_Compat_Notification_Line2=0x7f0d00ff;
    /**
     * TextAppearance_Compat_Notification_Time
     */

    public static final int TextAppearance_Compat_Notification_Time=0x7f0d0102;
    /**
     * TextAppearance_Compat_Notification_Title
     */

    public static final int TextAppearance_Compat_Notification_Title=0x7f0d0104;
    /**
     * Widget.Compat.NotificationActionContainer
     */

    public static final int Widget_Compat_NotificationActionContainer=0x7f0d0172;
    /**
     * Widget.Compat.NotificationActionText
     */

    public static final int Widget_Compat_NotificationActionText=0x7f0d0173;

    private style() {
    }
  }

  public static final class styleable {
    /**
     * Attributes that can be used with a ColorStateListItem.
     * @see #ColorStateListItem_android_alpha
     * @see #ColorStateListItem_android_color
     * @see #ColorStateListItem_alpha
     */
    public static final int[] ColorStateListItem={
      0x010101a5, 0x0101031f, 0x7f02002e
    };
    /**
     * <p>This symbol is the offset where the {@code alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */

    public static final int ColorStateListItem_alpha=2;
    /**
     * <p>This symbol is the offset where the {@code android:alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */

    public static final int ColorStateListItem_android_alpha=1;
    /**
     * <p>This symbol is the offset where the {@code android:color}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     */

    public static final int ColorStateListItem_android_color=0;
    /**
     * Attributes that can be used with a FontFamilyFont.
     * @see #FontFamilyFont_android_font
     * @see #FontFamilyFont_android_fontStyle
     * @see #FontFamilyFont_android_fontVariationSettings
     * @see #FontFamilyFont_android_fontWeight
     * @see #FontFamilyFont_android_ttcIndex
     * @see #FontFamilyFont_font
     * @see #FontFamilyFont_fontStyle
     * @see #FontFamilyFont_fontVariationSettings
     * @see #FontFamilyFont_fontWeight
     * @see #FontFamilyFont_ttcIndex
     */
    public static final int[] FontFamilyFont={
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f020088, 0x7f020090, 0x7f020091,
      0x7f020092, 0x7f020157
    };
    /**
     * <p>This symbol is the offset where the {@code android:font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_android_font=0;
    /**
     * <p>This symbol is the offset where the {@code android:fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_android_fontStyle=2;
    /**
     * <p>This symbol is the offset where the {@code android:fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_android_fontVariationSettings=4;
    /**
     * <p>This symbol is the offset where the {@code android:fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_android_fontWeight=1;
    /**
     * <p>This symbol is the offset where the {@code android:ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_android_ttcIndex=3;
    /**
     * <p>This symbol is the offset where the {@code font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_font=5;
    /**
     * <p>This symbol is the offset where the {@code fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_fontStyle=6;
    /**
     * <p>This symbol is the offset where the {@code fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_fontVariationSettings=7;
    /**
     * <p>This symbol is the offset where the {@code fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_fontWeight=8;
    /**
     * <p>This symbol is the offset where the {@code ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */

    public static final int FontFamilyFont_ttcIndex=9;
    /**
     * Attributes that can be used with a FontFamily.
     * @see #FontFamily_fontProviderAuthority
     * @see #FontFamily_fontProviderCerts
     * @see #FontFamily_fontProviderFetchStrategy
     * @see #FontFamily_fontProviderFetchTimeout
     * @see #FontFamily_fontProviderPackage
     * @see #FontFamily_fontProviderQuery
     */
    public static final int[] FontFamily={
      0x7f02008a, 0x7f02008b, 0x7f02008c, 0x7f02008d,
      0x7f02008e, 0x7f02008f
    };
    /**
     * <p>This symbol is the offset where the {@code fontProviderAuthority}
     * attribute's value can be found in the {@link #FontFamily} array.
     */

    public static final int FontFamily_fontProviderAuthority=0;
    /**
     * <p>This symbol is the offset where the {@code fontProviderCerts}
     * attribute's value can be found in the {@link #FontFamily} array.
     */

    public static final int FontFamily_fontProviderCerts=1;
    /**
     * <p>This symbol is the offset where the {@code fontProviderFetchStrategy}
     * attribute's value can be found in the {@link #FontFamily} array.
     */

    public static final int FontFamily_fontProviderFetchStrategy=2;
    /**
     * <p>This symbol is the offset where the {@code fontProviderFetchTimeout}
     * attribute's value can be found in the {@link #FontFamily} array.
     */

    public static final int FontFamily_fontProviderFetchTimeout=3;
    /**
     * <p>This symbol is the offset where the {@code fontProviderPackage}
     * attribute's value can be found in the {@link #FontFamily} array.
     */

    public static final int FontFamily_fontProviderPackage=4;
    /**
     * <p>This symbol is the offset where the {@code fontProviderQuery}
     * attribute's value can be found in the {@link #FontFamily} array.
     */

    public static final int FontFamily_fontProviderQuery=5;
    /**
     * Attributes that can be used with a GradientColorItem.
     * @see #GradientColorItem_android_color
     * @see #GradientColorItem_android_offset
     */
    public static final int[] GradientColorItem={
      0x010101a5, 0x01010514
    };
    /**
     * <p>This symbol is the offset where the {@code android:color}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     */

    public static final int GradientColorItem_android_color=0;
    /**
     * <p>This symbol is the offset where the {@code android:offset}
     * attribute's value can be found in the {@link #GradientColorItem} array.
     */

    public static final int GradientColorItem_android_offset=1;
    /**
     * Attributes that can be used with a GradientColor.
     * @see #GradientColor_android_centerColor
     * @see #GradientColor_android_centerX
     * @see #GradientColor_android_centerY
     * @see #GradientColor_android_endColor
     * @see #GradientColor_android_endX
     * @see #GradientColor_android_endY
     * @see #GradientColor_android_gradientRadius
     * @see #GradientColor_android_startColor
     * @see #GradientColor_android_startX
     * @see #GradientColor_android_startY
     * @see #GradientColor_android_tileMode
     * @see #GradientColor_android_type
     */
    public static final int[] GradientColor={
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
      0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
      0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    /**
     * <p>This symbol is the offset where the {@code android:centerColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_centerColor=7;
    /**
     * <p>This symbol is the offset where the {@code android:centerX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_centerX=3;
    /**
     * <p>This symbol is the offset where the {@code android:centerY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_centerY=4;
    /**
     * <p>This symbol is the offset where the {@code android:endColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_endColor=1;
    /**
     * <p>This symbol is the offset where the {@code android:endX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_endX=10;
    /**
     * <p>This symbol is the offset where the {@code android:endY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_endY=11;
    /**
     * <p>This symbol is the offset where the {@code android:gradientRadius}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_gradientRadius=5;
    /**
     * <p>This symbol is the offset where the {@code android:startColor}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_startColor=0;
    /**
     * <p>This symbol is the offset where the {@code android:startX}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_startX=8;
    /**
     * <p>This symbol is the offset where the {@code android:startY}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_startY=9;
    /**
     * <p>This symbol is the offset where the {@code android:tileMode}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_tileMode=6;
    /**
     * <p>This symbol is the offset where the {@code android:type}
     * attribute's value can be found in the {@link #GradientColor} array.
     */

    public static final int GradientColor_android_type=2;

    private styleable() {
    }
  }
}
