/*
 * Shows a bottom-anchored rating sheet with a star bar, two groups of tag checkboxes and a submit
 * button. Callers use it in this order: construct it, call builder() to inflate the layout, bind
 * views through ViewHolder and create the Dialog, then call the setters and show(); before
 * builder() the dialog and view fields are null. Changing the rating clears every checkbox,
 * disables submit and, at 4 stars or more, shows rg_bumangyi instead of rg_mangyi. The checkbox
 * listeners re-enable submit while any box in the same group is checked. The submit listener then
 * reads getCheckedTags() and star().
 */
package mirenia.haozi.com.mirenia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import mirenia.haozi.com.mirenia.R;

import java.util.List;

public class ActionSheetPinjiaDialog {

    /**
     * Default display of the activity's window manager, used in builder() so the sheet is at least
     * as wide as the screen.
     */
    private Display display;
    private Activity context;
    private Dialog dialog;
    public Button btn_class_banchun;
    public CheckBox rb_1, rb_2, rb_3, rb_4, rb_5;
    public CheckBox rb_6, rb_7, rb_8;
    public CheckBox rb_21, rb_22, rb_23, rb_24;
    public RatingBar ratingBar;
    public LinearLayout rg_bumangyi, rg_mangyi;
    public LinearLayout ly_pingjia;

    private boolean showTitle = false;

    String order_id;
    private List<SheetItem> sheetItemList;
    String driver_id;

    /**
     * Stores the ids and captures the display; nothing is inflated until builder() runs.
     */
    public ActionSheetPinjiaDialog(Activity context, String order_id, String driver_id) {
        this.context = context;
        this.order_id = order_id;
        this.driver_id = driver_id;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The view must be bound by ViewHolder before the Dialog exists, because all later accessors
     * read the bound fields.
     */
    public ActionSheetPinjiaDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.student_class_details_pingjia, null);

        ViewHolder(view);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero x/y offsets pins the sheet to the lower left corner, and
        // the full-screen minimum width makes it span the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ActionSheetPinjiaDialog setTitle(String title) {
        showTitle = true;
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ActionSheetPinjiaDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetPinjiaDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Appends each checked box's text followed by a comma, in fixed order rb_1 to rb_8 and then
     * rb_21 to rb_24, so the result always ends with a comma. For example, with rb_2 labelled "A"
     * and rb_22 labelled "B" checked, it returns "A,B,". It returns an empty buffer when nothing
     * is checked. A rating change unchecks every box, so only boxes ticked since the last rating
     * change appear.
     */
    public StringBuffer getCheckedTags(){
        StringBuffer stringBuffer = new StringBuffer();
        if (rb_1.isChecked()) {
            stringBuffer.append(rb_1.getText() + ",");
        }
        if (rb_2.isChecked()) {
            stringBuffer.append(rb_2.getText() + ",");
        }
        if (rb_3.isChecked()) {
            stringBuffer.append(rb_3.getText() + ",");
        }
        if (rb_4.isChecked()) {
            stringBuffer.append(rb_4.getText() + ",");
        }
        if (rb_5.isChecked()) {
            stringBuffer.append(rb_5.getText() + ",");
        }
        if (rb_6.isChecked()) {
            stringBuffer.append(rb_6.getText() + ",");
        }
        if (rb_7.isChecked()) {
            stringBuffer.append(rb_7.getText() + ",");
        }
        if (rb_8.isChecked()) {
            stringBuffer.append(rb_8.getText() + ",");
        }

        // The second group, rb_21 to rb_24, has its own enable logic in ViewHolder.
        if (rb_21.isChecked()) {
            stringBuffer.append(rb_21.getText() + ",");
        }
        if (rb_22.isChecked()) {
            stringBuffer.append(rb_22.getText() + ",");
        }
        if (rb_23.isChecked()) {
            stringBuffer.append(rb_23.getText() + ",");
        }
        if (rb_24.isChecked()) {
            stringBuffer.append(rb_24.getText() + ",");
        }
        return stringBuffer;
    }

    /**
     * Reads the current rating, which is 5.0 until the user changes it. The ratingBar listener
     * resets the tags on every change, so read this together with getCheckedTags().
     */
    public float star(){
        return ratingBar.getRating();
    }

    /**
     * Wires only the submit button. The listener is expected to read getCheckedTags() and star()
     * itself; nothing here collects them.
     */
    public ActionSheetPinjiaDialog setOnSubmitListener(View.OnClickListener onClickListener) {
        btn_class_banchun.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Reads sheetItemList and returns early when it is null or empty. Otherwise it builds one
     * centered 18sp TextView per item.
     */
    private void setSheetItems() {
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }

        int size = sheetItemList.size();


        // The loop counter starts at 1 so that the index handed to the click listener is 1-based:
        // the first item reports 1, and the list itself is read at i - 1.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            SheetItem sheetItem = sheetItemList.get(i - 1);
            String strItem = sheetItem.name;
            SheetItemColor color = sheetItem.color;
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;

            TextView textView = new TextView(context);
            textView.setText(strItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);

            // 字体颜色
            if (color == null) {
                // A null color falls back to Black, which is parsed from its hex string.
                textView.setTextColor(Color.parseColor(SheetItemColor.Black
                        .getName()));
            } else {
                textView.setTextColor(Color.parseColor(color.getName()));
            }

            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 45dp to pixels, rounding to the nearest pixel. For example, at density 2.0
            // this gives 45 * 2.0 + 0.5 = 90.5, which truncates to 90.
            int height = (int) (45 * scale + 0.5f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
            // 点击事件
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, so it still sees the dialog open.
                    listener.onClick(index);
                    dialog.dismiss();
                }
            });
        }
    }

    public void show() {

        dialog.show();
    }


    /**
     * Binds every view from the inflated root and installs all listeners; it expects the layout to
     * contain every id it looks up.
     */
    public void ViewHolder(View rootView) {
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        // The rating is set before the rating listener is registered, so this initial 5.0 does not
        // clear boxes or toggle group visibility. The starting visibility of rg_bumangyi and
        // rg_mangyi therefore comes from the layout.
        ratingBar.setRating(5.0f);
        rb_21 = (CheckBox) rootView.findViewById(R.id.rb_21);
        rb_22 = (CheckBox) rootView.findViewById(R.id.rb_22);
        rb_23 = (CheckBox) rootView.findViewById(R.id.rb_23);
        rb_24 = (CheckBox) rootView.findViewById(R.id.rb_24);

        rg_bumangyi = (LinearLayout) rootView.findViewById(R.id.rg_bumangyi);
        rb_1 = (CheckBox) rootView.findViewById(R.id.rb_1);
        rb_2 = (CheckBox) rootView.findViewById(R.id.rb_2);
        rb_3 = (CheckBox) rootView.findViewById(R.id.rb_3);
        rb_4 = (CheckBox) rootView.findViewById(R.id.rb_4);
        rb_5 = (CheckBox) rootView.findViewById(R.id.rb_5);

        rb_6 = (CheckBox) rootView.findViewById(R.id.rb_6);
        rb_7 = (CheckBox) rootView.findViewById(R.id.rb_7);
        rb_8 = (CheckBox) rootView.findViewById(R.id.rb_8);
        rg_mangyi = (LinearLayout) rootView.findViewById(R.id.rg_mangyi);
        btn_class_banchun = (Button) rootView.findViewById(R.id.btn_class_banchun);
        ly_pingjia = (LinearLayout) rootView.findViewById(R.id.ly_pingjia);
        // Each rb_21 to rb_24 listener enables submit on a check. On an uncheck it keeps submit
        // enabled only if one of the other three in that group is still checked. Boxes in the rb_1
        // to rb_8 group are not consulted here.
        rb_21.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_22.isChecked() || rb_23.isChecked() || rb_24.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }


                }
            }
        });
        rb_22.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_21.isChecked() || rb_23.isChecked() || rb_24.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });
        rb_23.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_22.isChecked() || rb_21.isChecked() || rb_24.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });
        rb_24.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_22.isChecked() || rb_21.isChecked() || rb_23.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });
        // The same rule for rb_1 to rb_8: an uncheck disables submit only when none of the other
        // seven is checked. For example, unchecking rb_1 while rb_5 is checked leaves submit
        // enabled.
        rb_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_2.isChecked() || rb_3.isChecked() || rb_4.isChecked() || rb_5.isChecked() ||
                            rb_6.isChecked() || rb_7.isChecked() || rb_8.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }


                }
            }
        });

        rb_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_1.isChecked() || rb_3.isChecked() || rb_4.isChecked() || rb_5.isChecked() ||
                            rb_6.isChecked() || rb_7.isChecked() || rb_8.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });

        rb_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_2.isChecked() || rb_1.isChecked() || rb_4.isChecked() || rb_5.isChecked() ||
                            rb_6.isChecked() || rb_7.isChecked() || rb_8.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });

        rb_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_2.isChecked() || rb_3.isChecked() || rb_1.isChecked() || rb_5.isChecked() ||
                            rb_6.isChecked() || rb_7.isChecked() || rb_8.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });

        rb_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_2.isChecked() || rb_3.isChecked() || rb_4.isChecked() || rb_1.isChecked() ||
                            rb_6.isChecked() || rb_7.isChecked() || rb_8.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });
        rb_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_2.isChecked() || rb_3.isChecked() || rb_4.isChecked() || rb_1.isChecked() ||
                            rb_5.isChecked() || rb_7.isChecked() || rb_8.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });

        rb_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_2.isChecked() || rb_3.isChecked() || rb_4.isChecked() || rb_1.isChecked() ||
                            rb_5.isChecked() || rb_6.isChecked() || rb_8.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });
        rb_8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_class_banchun.setEnabled(true);
                } else {
                    if (rb_2.isChecked() || rb_3.isChecked() || rb_4.isChecked() || rb_1.isChecked() ||
                            rb_5.isChecked() || rb_6.isChecked() || rb_7.isChecked()) {
                        btn_class_banchun.setEnabled(true);
                    } else {
                        btn_class_banchun.setEnabled(false);
                    }
                }
            }
        });


        // Resets the whole form on every rating change, whether it came from the user or from
        // code.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Each setChecked(false) on a checked box fires that box's own listener, which may
                // briefly enable submit if a later box is still checked.
                rb_1.setChecked(false);
                rb_2.setChecked(false);
                rb_3.setChecked(false);
                rb_4.setChecked(false);
                rb_5.setChecked(false);
                rb_6.setChecked(false);
                rb_7.setChecked(false);
                rb_8.setChecked(false);

                rb_21.setChecked(false);
                rb_22.setChecked(false);
                rb_23.setChecked(false);
                rb_24.setChecked(false);
                // This runs after all boxes are cleared, so submit always ends up disabled
                // whatever the box listeners did during the reset.
                btn_class_banchun.setEnabled(false);
                // The threshold is inclusive, so 4.0 shows rg_bumangyi and 3.5 shows rg_mangyi.
                if (rating >= 4) {
                    rg_bumangyi.setVisibility(View.VISIBLE);
                    rg_mangyi.setVisibility(View.GONE);
                } else {
                    rg_bumangyi.setVisibility(View.GONE);
                    rg_mangyi.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each constant holds a hex color string that setSheetItems parses with Color.parseColor.
     */
    public static enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#333333");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are shared across the whole process, so this changes the color everywhere
         * that constant is used. The string must stay in a format Color.parseColor accepts.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * This is an inner, non-static class, so creating one needs an enclosing
     * ActionSheetPinjiaDialog instance.
     */
    public class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color,
                         OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * Receives the 1-based position of the tapped item.
         */
        void onClick(int which);
    }
}
