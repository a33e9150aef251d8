/*
 * Shows the user's drink reminders and keeps a device alarm in step with each one. The list is
 * fetched from the server on create, shown through DrinkTimeAdapter and also copied into
 * clockList, whose index is the alarm slot: slots 0 to 4 each have their own broadcast receiver
 * class, so at most five reminders are scheduled. Adding, deleting and toggling first call the
 * server through ForestApiFactory, and the adapter, clockList and the alarms change only in the
 * success callback. Row taps reach this class through CPDelOnClickListener, and each alarm fires
 * at its next wall-clock occurrence and then repeats at Constant.ONE_DAY intervals.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm2Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm3Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm4Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm5Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.AlarmReceiver;
import com.zalvivio.cooperation.function.forest.model.DrinkTimeListResult;
import com.zalvivio.cooperation.function.forest.model.DrinkTimeResult;
import com.zalvivio.cooperation.function.forest.model.ForestQueryResult;
import com.zalvivio.cooperation.function.view.pop.DrinkTimePopWindow;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DrinkTimeActivity extends BaseActivity {

    private Context mContext;
    private ForestApiFactory apiFactory;
    private DrinkTimePopWindow popWindow;
    /**
     * Ordered as the alarm slots: the entry at index i owns the alarm built by
     * getIntentByNumber(i), so any insertion or removal shifts slots and needs the alarms to be
     * set again.
     */
    private List<ForestQueryResult.DrinkTimeItem> clockList = new ArrayList<>();
    /**
     * Stays null until the list loads or the first reminder is added; setDrinkTime creates it when
     * it is still missing.
     */
    private DrinkTimeAdapter adapter;

    @BindView(R.id.time_list)
    ListView listView;

    /**
     * Starts this screen from any context with no extras, since the list is fetched in onCreate.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, DrinkTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_time);
        mContext = this;
        ButterKnife.bind(this);
        // The factory must exist before drinkTimeList runs, because that call uses it straight
        // away.
        apiFactory = ForestApiFactory.create(mContext);
        popWindow = new DrinkTimePopWindow(mContext);
        drinkTimeList();
    }

    //获取提醒列表
    private void drinkTimeList() {
        SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<DrinkTimeListResult>() {
            @Override
            public void onNext(DrinkTimeListResult result) {
                // The adapter keeps its own list of the entries, so clockList is filled separately
                // and every later change must update both.
                adapter = new DrinkTimeAdapter(mContext, new CPDelOnClickListener(), result.getList());
                listView.setAdapter(adapter);
                clockList.addAll(result.getList());
                // Schedules each loaded entry at the slot equal to its index.
                if (null != clockList)
                    setClock(clockList);
            }
        };
        // ProgressSubscriber wraps the listener; only the success callback is supplied for the
        // list request.
        apiFactory.drinkTimeList(new ProgressSubscriber(onNextListener, mContext));
    }

    //设置提醒
    private void setDrinkTime( final String time){
        // The server assigns the id; the new entry is built locally from that id and the chosen
        // time and starts enabled.
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<DrinkTimeResult> (){
            @Override
            public void onNext(DrinkTimeResult result) {
                ForestQueryResult.DrinkTimeItem item = new ForestQueryResult.DrinkTimeItem();
                item.setId(result.getId());
                item.setEnable(true);
                item.setTime(time);
                // When no list load has produced an adapter yet, an empty one is attached so the
                // new row can appear.
                if (null == adapter) {
                    adapter = new DrinkTimeAdapter(mContext, new CPDelOnClickListener(), new ArrayList<ForestQueryResult.DrinkTimeItem>());
                    listView.setAdapter(adapter);
                }
                adapter.addItem(item);
                clockList.add(item);
                // The entry was just appended, so its slot is the last index; with the cap of five
                // in onClick that stays within 0 to 4.
                setClockItem(clockList.size()-1, item);
            }

            @Override
            public void onError(Throwable t) {
                // On failure nothing local changes; only the error message is shown.
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.setDrinkTime(new ProgressSubscriber<>(onNextListener, mContext), time);
    }

    //删除闹铃
    private void delDrinkTime( final String id){
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<String> (){
            @Override
            public void onNext(String result) {
                // The adapter and clockList hold separate lists, so the entry is removed from each
                // by its id.
                adapter.removeItem(id);
                ForestQueryResult.DrinkTimeItem delItem = null;
                // Finds the first entry with this id; if none matches, no alarm is touched.
                for (ForestQueryResult.DrinkTimeItem item : clockList){
                    if (item.getId().equals(id)){
                        delItem = item;
                        break;
                    }
                }
                if(null != delItem) {
                    // The slot is the entry's current index, so the alarm is cancelled before the
                    // entry leaves the list. The entries after it move up a slot, so all are set
                    // again and the slot freed at the end is cancelled.
                    cancelClock(clockList.indexOf(delItem));
                    clockList.remove(delItem);
                    setClock(clockList);
                    cancelClock(clockList.size());
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.delDrinkTime(new ProgressSubscriber<String>(onNextListener, mContext), id);
    }

    //闹铃开关
    private void enableDrinkTime( final String id){
        SubscriberOnErrorListener onNextListener = new SubscriberOnErrorListener<String> (){
            @Override
            public void onNext(String result) {
                // updateItem flips the enable flag of the matching row; setClockItem below then
                // sets or cancels that entry's slot by the flag it reads.
                adapter.updateItem(id);
                ForestQueryResult.DrinkTimeItem delItem = null;
                for (ForestQueryResult.DrinkTimeItem item : clockList){
                    if (item.getId().equals(id)){
                        delItem = item;
                        break;
                    }
                }
                if(null != delItem)
                    setClockItem(clockList.indexOf(delItem), delItem);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.enableDrinkTime(new ProgressSubscriber<String>(onNextListener, mContext), id);
    }

    @OnClick({R.id.return_layout, R.id.add_layout})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.return_layout:
                finish();
                break;
            case R.id.add_layout:
                // Five is the number of receiver slots in getIntentByNumber, so a sixth reminder
                // is refused before the picker opens.
                if (clockList.size()==5){
                    ToastUtil.show(mContext, "最多设置5次提醒");
                    return;
                }
                popWindow.showPopupWindow(findViewById(R.id.title));
                // The listener is set each time the window opens; any button dismisses it, and
                // only the confirm button sends a request.
                popWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                        if(v.getId() == R.id.confirm_text){
                            //设置
                            String hour = popWindow.getPrefix().substring(0,2);
                            // Only the first two characters of each picker value are kept, so 08
                            // and 30 become 08:30:00, the form setClockItem later splits on
                            // colons.
                            String minute = popWindow.getSuffix().substring(0,2);
                            setDrinkTime(hour+":"+minute+":00");
                        }
                    }
                });
                break;
        }
    }

    //设置闹铃
    private void setClock(List<ForestQueryResult.DrinkTimeItem> list){
        // Sets each entry at the slot equal to its index; disabled entries have their slot
        // cancelled instead.
        for (int i=0; i<list.size(); i++){
            setClockItem(i, list.get(i));
        }
    }

    //设置
    private void setClockItem(int number, ForestQueryResult.DrinkTimeItem item){
        //alarmId 范围0-4  最多5组

        if (!item.isEnable()){
            //关闭
            cancelClock(number);
        }else{
            //开启
            AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
            // Slots differ only by receiver class, with request code 0 and flags 0 shared, so
            // scheduling the same slot again replaces its earlier alarm.
            Intent clockIntent = getIntentByNumber(number);
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, clockIntent, 0);
            // The target is a time of day but the alarm runs on the elapsed-realtime clock, so the
            // delay until that time is added to the current elapsed time.
            long firstime = SystemClock.elapsedRealtime();
            long systemTime = System.currentTimeMillis();
            String[] timeStr = item.getTime().split(":");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Hour and minute are set in the GMT+8 zone, so the reminder time is read as a time of
            // day there, whatever the device zone.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timeStr[1]));    //分(60)
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr[0]));    //时(24)
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long selectTime = calendar.getTimeInMillis();
            // If that time has already passed today, the first firing moves to tomorrow: at 20:00
            // a reminder of 08:30 gives tomorrow 08:30, a delay of 12.5 hours.
            if (systemTime > selectTime) {
                calendar.add(Calendar.DATE, 1);
                selectTime = calendar.getTimeInMillis();
            }
            long time = selectTime - systemTime;// 计算现在时间到设定时间的时间差
            firstime += time;
            // The alarm wakes the device and repeats every Constant.ONE_DAY after its first
            // firing.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, Constant.ONE_DAY, pi);
        }
    }

    @NonNull
    private Intent getIntentByNumber(int number) {
        Intent clockIntent;
        // Slots 0 to 3 map to their own receivers; any other number maps to Alarm5Receiver.
        if (number == 0){
            clockIntent = new Intent(this, AlarmReceiver.class);
        }else if (number == 1){
            clockIntent = new Intent(this, Alarm2Receiver.class);
        }else if(number == 2){
            clockIntent = new Intent(this, Alarm3Receiver.class);
        }else if (number == 3){
            clockIntent = new Intent(this, Alarm4Receiver.class);
        }else{
            clockIntent = new Intent(this, Alarm5Receiver.class);
        }
        return clockIntent;
    }

    //取消闹铃
    private void cancelClock(int number){
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Rebuilds the same intent and PendingIntent that setClockItem uses for this slot, which
        // AlarmManager.cancel needs in order to match the scheduled alarm.
        Intent clockIntent = getIntentByNumber(number);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, clockIntent, 0);
        am.cancel(pi);
    }

    /**
     * Bridges row taps in the adapter to the server calls above; local state changes only after
     * the server reports success.
     */
    private class CPDelOnClickListener implements DrinkTimeAdapter.DelOnClickListener{
        @Override
        public void delOnClick(String clockId) {
            delDrinkTime(clockId);
        }

        @Override
        public void enableOnClick(String clockId) {
            enableDrinkTime(clockId);
        }
    }
}
