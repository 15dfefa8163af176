/*
 * Parses the seat JSON into a SeatMo table and builds a matching row of square TextViews for each
 * table row. Each seat view's click goes through onClickSeat, the only code here that changes a
 * seat's selected flag and the selectedSeats list; a true return makes that view repaint itself
 * through paint. The submit button hands back selectedSeats only when its size equals number.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.zalbevik.seatview.BaseSeatMo;
import com.github.zalbevik.seatview.SeatPresenter;
import com.lorrivex.android.cinema.model.SeatMo;

import java.util.ArrayList;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.tools.ToastUtil;

/*
*    在线选座: shows the seat map of the "array" extra (the activity's seatView), sold seats
*    unavailable, lets the user pick "number" seats and returns them as "selectedSeats" (0x112).
 */
public class SelectMovieSeatActivity extends BaseActivity implements View.OnClickListener, SeatPresenter {

    private LinearLayout back, seatLin;
    private TextView name, venuename, selectedText;
    private Button submit;
    private SeatMo[][] seatTable;
    private ArrayList<SeatMo> selectedSeats = new ArrayList<>();
    private int number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectseat_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        venuename = (TextView) findViewById(R.id.venuename);
        selectedText = (TextView) findViewById(R.id.selectedText);
        seatLin = (LinearLayout) findViewById(R.id.seatLin);
        submit = (Button) findViewById(R.id.submit);
        name.setText("在线选座");
        venuename.setText(getIntent().getStringExtra("venuename"));
        // "number" has to be a decimal string; a missing or non-numeric value makes parseInt throw
        // here.
        number = Integer.parseInt(getIntent().getStringExtra("number"));
        back.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Expected as an array of rows, each an array of seat objects, where a null entry is a gap
        // that cannot be chosen.
        JSONArray rows = JSON.parseArray(getIntent().getStringExtra("array"));
        seatTable = new SeatMo[rows.size()][];
        // This is 32dp in pixels: at density 2.0 it is 64 px, used for both the row labels and the
        // seats.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < rows.size(); r++) {
            JSONArray seats = rows.getJSONArray(r);
            seatTable[r] = new SeatMo[seats.size()];
            LinearLayout rowLin = new LinearLayout(this);
            TextView rowName = new TextView(this);
            // Row labels count from 1, while the table index r counts from 0.
            rowName.setText((r + 1) + "排");
            rowName.setGravity(Gravity.CENTER);
            rowLin.addView(rowName, new LinearLayout.LayoutParams(size, size));
            for (int c = 0; c < seats.size(); c++) {
                JSONObject seat = seats.getJSONObject(c);
                // A null gap still gets a SeatMo, so every table cell is non-null when clicks read
                // it.
                seatTable[r][c] = seat == null ? new SeatMo() : seat.toJavaObject(SeatMo.class);
                // Row and column are always overwritten with the grid position, whatever the JSON
                // held.
                seatTable[r][c].row = r;
                seatTable[r][c].column = c;
                // onSale records only whether the JSON had an object here; a sold seat still has
                // onSale true.
                seatTable[r][c].onSale = seat != null;
                final int row = r, column = c;
                final TextView seatView = new TextView(this);
                seatView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // These margins are raw pixels and are not scaled by density.
                params.setMargins(2, 2, 2, 2);
                rowLin.addView(seatView, params);
                paint(seatView, seatTable[r][c]);
                seatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickSeat(row, column, seatTable[row][column])) {
                            paint(seatView, seatTable[row][column]);
                        }
                    }
                });
            }
            seatLin.addView(rowLin);
        }
    }

    private void paint(TextView seatView, SeatMo seat) {
        // Gaps keep the layout defaults, with no text or colour set.
        if (!seat.isOnSale()) {
            return;
        }
        seatView.setText(seat.getSeatName());
        // Sold takes precedence over selected, and selected over free.
        int color = seat.isSold() ? R.color.events_seat_sold : seat.isSelected() ? R.color.blue : R.color.events_seat_free;
        seatView.setBackgroundColor(getResources().getColor(color));
        seatView.setTextColor(getResources().getColor(seat.isSelected() ? R.color.white : R.color.black));
    }

    @Override
    public boolean onClickSeat(int row, int column, BaseSeatMo seat) {
        SeatMo seatMo = (SeatMo) seat;
        // Gaps and sold seats never change state; returning false tells the caller not to repaint.
        if (!seat.isOnSale() || seat.isSold()) {
            return false;
        }
        if (seat.isSelected()) {
            seatMo.selected = false;
            selectedSeats.remove(seatMo);
        } else if (selectedSeats.size() >= number) {
            ToastUtil.toast("最多只能选择" + number + "个座位");
            return false;
        } else {
            seatMo.selected = true;
            selectedSeats.add(seatMo);
        }
        // The summary is rebuilt from the whole list after every change, in tap order.
        StringBuilder sb = new StringBuilder("已选：");
        for (SeatMo s : selectedSeats) {
            sb.append(s.getRowName()).append("排").append(s.getSeatName()).append("座 ");
        }
        selectedText.setText(sb.toString());
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Exactly number seats are required, so too few seats are refused as well.
                if (selectedSeats.size() != number) {
                    ToastUtil.toast("请选择" + number + "个座位");
                    break;
                }
                Intent intent = new Intent();
                // The ArrayList goes through putExtra's Serializable overload, so each SeatMo must
                // be serializable for the intent to be delivered.
                intent.putExtra("selectedSeats", selectedSeats);
                // The caller has to match the result code 0x112, not RESULT_OK.
                setResult(0x112, intent);
                finish();
                break;
        }
    }
}
