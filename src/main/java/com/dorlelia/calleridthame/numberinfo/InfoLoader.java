/*
 * Builds a CallRecord for a phone number from the RecordDb entry stored for it, on the thread
 * pool, and delivers it through InfoCallback on the main thread. Fields are copied across under
 * different names. The mapping largely mirrors the one InfoUpdater uses to write a CallRecord
 * back: for example, getTel_number goes to setAvatar here, and getAvatar goes back to
 * setTel_number there. CallerInfo adds labels and, when the number belongs to a contact, the
 * contact's name.
 */
package com.dorlelia.calleridthame.numberinfo;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.db.RecordDb;
import com.dorlelia.calleridthame.model.CallRecord;
import com.dorlelia.calleridthame.model.CallRecordItem;
import com.dorlelia.calleridthame.contacts.CallerInfo;

public class InfoLoader {

    public static void load(String num, InfoCallback callback) {
        LoadTask task = new LoadTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,num);
    }

    private static class LoadTask extends AsyncTask<String, Void, CallRecord> {
        private InfoCallback callback;
        public LoadTask(InfoCallback callback) {
            this.callback = callback;
        }

        @Override
        public CallRecord doInBackground(String... strings) {
            CallRecord info = null;
            final String endNumber = strings[0];
            try{
                CallRecordItem item = RecordDb.getInstance().findByValue(endNumber);
                // No stored entry means no record at all: the callback gets null, not an empty
                // CallRecord.
                if(item==null){
                    return info;
                }
                // The ringtone starts as the queried number. It is replaced by the stored tel
                // number when present, and then by the old tel number when present. For a query
                // "100" with tel "200" and old "300", it ends as "300".
                info = new CallRecord();
                info.setRingtone(endNumber);
                if(item.getTel_number()!=null&&!"".equals(item.getTel_number())){
                    info.setRingtone(item.getTel_number());
                }
                info.setSearchKey(item.getType_label());
                info.setSortKey(CallerInfo.getSpamLabel(FlashApplication.getContext(),item.getType_label()));
                String type_tags = item.getType();
                if(type_tags!=null){
                    // Nickname is set only when the type equals one of two decoded values; any
                    // other type only reaches setTag.
                    if(StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type_tags)||StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type_tags)){
                        info.setNickname(CallerInfo.getNumberTypeLabel(FlashApplication.getContext(),type_tags));
                    }
                }
                info.setTag(type_tags);
                info.setCallType(item.getFaild_error_log());
                String user_name = item.getName();
                String searchName = item.getSearchNmae();
                // Subscriber is never left null here: it is the stored name or an empty string,
                // and may be replaced by the contact name at the end.
                if(user_name!=null&&!"".equals(user_name)){
                    info.setSubscriber(user_name);
                }else{
                    info.setSubscriber("");
                }
                info.setRegion(searchName);
                String old_tel_number = item.getOld_tel_number();
                if(old_tel_number!=null&&!"".equals(old_tel_number)){
                    info.setLabel(old_tel_number);
                    info.setRingtone(old_tel_number);
                }else{
                    info.setLabel(endNumber);
                }
                String belong_area = item.getOperator();
                if(belong_area!=null&&!"".equals(belong_area)){
                    info.setOrganization(belong_area);
                }
                String operater = item.getFormat_tel_number();
                if(operater!=null&&!"".equals(operater)){
                    info.setCarrier(operater);
                }
                info.setAvatar(item.getTel_number());
                info.setRemark(item.getT_p());
                String img_url = item.getAvatar();
                if(img_url!=null&&!"".equals(img_url)){
                    info.setNumber(img_url);
                }
                String report_count = item.getReport_count();
                // Only an empty report count is normalized; a null count passes through to setCity
                // unchanged.
                if("".equals(report_count)){
                    info.setCity("");
                }else{
                    info.setCity(report_count);
                }
                String hot = item.getBelong_area();
                // Unlike most fields here, an absent belong area becomes an empty string instead
                // of leaving the record's default.
                if(hot!=null&&!"".equals(hot)){
                    info.setNormalizedNumber(hot);
                }else{
                    info.setNormalizedNumber("");
                }
                String comment = item.getSoft_comments();
                if(comment!=null&&!"".equals(comment)){
                    info.setLocation(comment);
                }
                String country = item.getCountry();
                if(country!=null&&!"".equals(country)){
                    info.setCountryCode(country);
                }
                String address = item.getAddress();
                if(address!=null&&!"".equals(address)){
                    info.setDisplayName(address);
                }
                // A contact name found for the queried number overrides the stored subscriber name
                // and sets the spam flag to true.
                String name = CallerInfo.lookupContactName(FlashApplication.getContext(), endNumber);
                if(name!=null&&!"".equals(name)){
                    info.setSpam(true);
                    info.setSubscriber(name);
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any exception discards the partly built record, so the callback gets null, just
                // as for a missing entry.
                return null;
            }
            return info;
        }

        @Override
        public void onPostExecute(CallRecord info) {
            super.onPostExecute(info);
            // Null results are delivered too, unlike BitmapLoader, which stays silent on a miss.
            if(callback!=null){
                callback.onInfo(info);
            }
        }
    }
}
