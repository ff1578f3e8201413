/*
 * Writes a CallRecord back into RecordDb for a phone number on the thread pool and reports nothing
 * to the caller. When no entry exists for the number, a new CallRecordItem is built from the
 * record and saved. Otherwise the stored entry is merged with the record and saved again. The
 * field mapping is the reverse of InfoLoader's, and exceptions are printed and dropped, so callers
 * cannot learn whether the save happened.
 */
package com.dorlelia.calleridthame.numberinfo;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.db.RecordDb;
import com.dorlelia.calleridthame.model.CallRecord;
import com.dorlelia.calleridthame.model.CallRecordItem;
import com.dorlelia.calleridthame.util.DebugLogger;

public class InfoUpdater {

    public static void update(CallRecord info, String number, boolean hasMore) {
        UpdateTask task = new UpdateTask(info,number,hasMore);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public static class UpdateTask extends AsyncTask<String, String, String>{

        private CallRecord info;
        private String number;
        /**
         * Holds the stored entry found by findByValue in doInBackground; it is only used within
         * that call.
         */
        private CallRecordItem item;
        public UpdateTask(CallRecord info, String number, boolean hasMore) {
            this.info = info;
            this.number = number;
        }

        @Override
        public String doInBackground(String... strings) {
            try{
                item = RecordDb.getInstance().findByValue(number);
                if(DebugLogger.debuggable){
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),info.toString());
                }
                // When the entry is missing, the whole CallRecord is copied into a fresh item and
                // saved, and the merge rules below do not apply.
                if(item==null){
                    if(DebugLogger.debuggable){
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    CallRecordItem saveItem = new CallRecordItem();
                    // The tel number set here from getRingtone is replaced further down from
                    // getAvatar, so the saved item carries the avatar value.
                    saveItem.setTel_number(info.getRingtone());
                    //类型标签
                    saveItem.setType_label(info.getSearchKey());
                    saveItem.setType(info.getTag());
                    saveItem.setFaild_error_log(info.getCallType());
                    //用户名字
                    saveItem.setName(info.getSubscriber());
                    saveItem.setSearchNmae(info.getRegion());
                    saveItem.setOld_tel_number(info.getLabel());
                    // Optional fields are copied only when non-empty, so the new item keeps its
                    // defaults instead of empty strings.
                    String belong_area1 = info.getOrganization();
                    if(belong_area1!=null&&!"".equals(belong_area1)){
                        saveItem.setOperator(belong_area1);
                    }
                    String operator1 = info.getCarrier();
                    if(operator1!=null&&!"".equals(operator1)){
                        saveItem.setFormat_tel_number(operator1);
                    }
                    saveItem.setTel_number(info.getAvatar());
                    saveItem.setT_p(info.getRemark());
                    String belong_area = info.getNumber();
                    if(belong_area!=null&&!"".equals(belong_area)){
                        //图片
                        saveItem.setAvatar(belong_area);
                    }
                    // An empty or null report count is stored unchanged.
                    String report_count1 = info.getCity();
                    if("".equals(report_count1)){
                        //举报数
                        saveItem.setReport_count("");
                    }else{
                        saveItem.setReport_count(report_count1);
                    }
                    // An absent normalized number is stored as an empty belong area rather than
                    // left unset.
                    String soft_comments = info.getNormalizedNumber();
                    if(soft_comments!=null&&!"".equals(soft_comments)){
                        saveItem.setBelong_area(soft_comments);
                    }else{
                        saveItem.setBelong_area("");
                    }
                    String country = info.getLocation();
                    if(country!=null&&!"".equals(country)){
                        //备注
                        saveItem.setSoft_comments(country);
                    }
                    String era = info.getCountryCode();
                    if(era!=null&&!"".equals(era)){
                        saveItem.setCountry(era);
                    }
                    String name4 = info.getDisplayName();
                    if(name4!=null&&!"".equals(name4)){
                        //地址
                        saveItem.setAddress(name4);
                    }
                    if(DebugLogger.debuggable){
                        DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),saveItem.toString());
                    }
                    RecordDb.getInstance().save(saveItem);
                    // Returning here skips the merge path; nothing reads the task's result.
                    return null;
                }
                // For an existing entry, type, type label, operator, name and search name are
                // filled only when the stored value is null or empty and the record has a
                // non-empty value. Data saved earlier for these five fields is therefore never
                // overwritten.
                if(item.getType()==null||"".equals(item.getType())){
                    String type = info.getTag();
                    if(type!=null&&!"".equals(type)){
                        item.setType(type);
                    }
                }
                if(item.getType_label()==null||"".equals(item.getType_label())){
                    String type_label = info.getSearchKey();
                    if(type_label!=null&&!"".equals(type_label)){
                        item.setType_label(type_label);
                    }
                }
                if(item.getOperator()==null||"".equals(item.getOperator())){
                    String belong_area = info.getOrganization();
                    if(belong_area!=null&&!"".equals(belong_area)){
                        item.setOperator(belong_area);

                    }
                }
                if(item.getName()==null||"".equals(item.getName())){
                    String user_name = info.getSubscriber();
                    if(user_name!=null&&!"".equals(user_name)){
                        //用户名字
                        item.setName(user_name);
                    }
                }
                if(item.getSearchNmae()==null||"".equals(item.getSearchNmae())){
                    String searchNmae = info.getRegion();
                    if(searchNmae!=null&&!"".equals(searchNmae)){
                        item.setSearchNmae(searchNmae);
                    }
                }
                // The report count and the failed value are always overwritten, even when the
                // count is null.
                String report_count = info.getCity();
                //举报数
                item.setReport_count(report_count);
                int failed = info.getCallType();
                item.setFaild_error_log(failed);

                // A failed value of 1 marks the entry as searched without touching the search
                // time; any other value stores the current time in milliseconds as the search
                // time.
                if(failed==1){
                    item.setSearched(true);
                }else{
                    item.setSearch_time(System.currentTimeMillis());
                }

                // These fields take the record's value only when it is non-empty; otherwise they
                // keep what is stored.
                String comment_tags = info.getLocation();
                if(comment_tags!=null&&!"".equals(comment_tags)){
                    item.setComment_tags(comment_tags);
                }
                String name_tags = info.getAccountId();
                if(name_tags!=null&&!"".equals(name_tags)){
                    item.setName_tags(name_tags);
                }
                String bad_top = info.getCallId();
                if(bad_top!=null&&!"".equals(bad_top)){
                    item.setType_tags(bad_top);
                }
                String format_tel_number = info.getCarrier();
                if(format_tel_number!=null&&!"".equals(format_tel_number)){
                    item.setFormat_tel_number(format_tel_number);
                }
                String tel_number1 = info.getAvatar();
                if(tel_number1!=null&&!"".equals(tel_number1)){
                    item.setTel_number(tel_number1);
                }
                // These six fields are overwritten unconditionally, so a null or empty value in
                // the record clears what was stored. Soft comments also takes the location that
                // went to comment tags above.
                item.setBelong_area(info.getNormalizedNumber());
                item.setAddress(info.getDisplayName());
                item.setAvatar(info.getNumber());
                item.setT_p(info.getRemark());
                item.setCc(info.getBackupPath());
                item.setSoft_comments(info.getLocation());
                if(DebugLogger.debuggable){
                    DebugLogger.log(StringDecoder.decode(new byte[]{}, new byte[]{}),item.toString());
                }
                // save is called with the same object that findByValue returned, after the
                // in-place changes above.
                RecordDb.getInstance().save(item);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
