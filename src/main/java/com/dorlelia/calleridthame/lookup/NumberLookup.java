/*
 * Resolves caller details for a phone number off the main thread and hands them back through
 * LookupCallback. lookup starts a LookupTask on the shared thread pool. Its background step reads
 * the stored CallRecordItem from RecordDb and copies its fields into a new CallRecord, using empty
 * strings or fallbacks for missing values. A name from the device contacts, when found, replaces
 * the stored name and sets the spam flag. onPostExecute then delivers the record on the main
 * thread.
 */
package com.dorlelia.calleridthame.lookup;

import android.os.AsyncTask;

import com.dorlelia.calleridthame.FlashApplication;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.db.RecordDb;
import com.dorlelia.calleridthame.model.CallRecord;
import com.dorlelia.calleridthame.model.CallRecordItem;
import com.dorlelia.calleridthame.util.PhoneNumberFormatter;
import com.dorlelia.calleridthame.contacts.CallerInfo;

public class NumberLookup {

    public static void lookup(String number, LookupCallback listener) {
        new LookupTask(number, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class LookupTask extends AsyncTask<String, Void, CallRecord> {

        private String number;
        private LookupCallback listener;

        LookupTask(String number, LookupCallback listener) {
            this.number = number;
            this.listener = listener;
        }

        @Override
        protected CallRecord doInBackground(String... strings) {
            // With no number the callback receives null rather than an empty record.
            if (number == null) {
                return null;
            }
            RecordDb db = RecordDb.getInstance();
            CallRecordItem callRecordItem = db.findByValue(number);
            CallRecord callRecord = new CallRecord();
            // Set before the database check so that an unknown number still yields a record
            // carrying only the queried number.
            callRecord.setRingtone(number);

            // Later steps overwrite earlier ones. Ringtone is first the stored tel_number and
            // then, at the original-number step, the old number: for tel_number A and
            // old_tel_number B the record ends with ringtone B and label B.
            if (callRecordItem != null) {
                callRecord.setRingtone(callRecordItem.getTel_number());
                callRecord.setSearchKey(callRecordItem.getType_label());
                callRecord.setSortKey(CallerInfo.getSpamLabel(FlashApplication.getContext(), callRecordItem.getType_label()));
                String type = callRecordItem.getType();
                // Nickname is filled only for the two decoded type values; any other type,
                // including null, leaves it unset, while tag always receives the raw type.
                if (type != null && (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)
                        || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type))) {
                    String spamType = CallerInfo.getNumberTypeLabel(FlashApplication.getContext(), type);
                    callRecord.setNickname(spamType);
                }
                callRecord.setTag(type);
                callRecord.setCallType(callRecordItem.getFaild_error_log());

                //名字
                String name = callRecordItem.getName();
                // Missing names become empty strings; a contact name found at the end can still
                // replace this value.
                if (name == null || "".equals(name)) callRecord.setSubscriber("");
                else callRecord.setSubscriber(name);

                String saveCity = callRecordItem.getSearchNmae();
                if (saveCity == null || "".equals(saveCity)) callRecord.setRegion("");
                else callRecord.setRegion(saveCity);

                String old_tel_number = callRecordItem.getOld_tel_number(); //原始号码
                // Without an original number the queried number becomes the label and the ringtone
                // stays the stored tel_number.
                if (old_tel_number == null || "".equals(old_tel_number)) callRecord.setLabel(number);
                else {
                    callRecord.setLabel(old_tel_number);
                    callRecord.setRingtone(old_tel_number);
                }

                String operator = callRecordItem.getOperator();//运营商不能为空
                if (operator != null && !"".equals(operator))
                    callRecord.setOrganization(operator); //运营商

                String format_tel_number = callRecordItem.getFormat_tel_number(); //格式化后的号码
                // Carrier prefers the stored formatted number, then PhoneNumberFormatter's output
                // for tel_number, and falls back to an empty string when both are missing.
                if (format_tel_number == null || "".equals(format_tel_number)) {
                    String carrier = PhoneNumberFormatter.formatPhoneNumber(callRecordItem.getTel_number());
                    if (carrier != null) callRecord.setCarrier(carrier);
                    else callRecord.setCarrier("");
                } else callRecord.setCarrier(format_tel_number);

                callRecord.setAvatar(callRecordItem.getTel_number());
                callRecord.setRemark(callRecordItem.getT_p());
                String avtar = callRecordItem.getAvatar();
                if (avtar != null && !"".equals(avtar)) callRecord.setNumber(avtar);

                String reportCount = callRecordItem.getReport_count();
                // Only an empty count is normalised; a null report count is passed to setCity
                // unchanged.
                if ("".equals(reportCount)) callRecord.setCity("");
                else callRecord.setCity(reportCount);

                String belongArea = callRecordItem.getBelong_area(); //城市地区
                if (belongArea == null || "".equals(belongArea))
                    callRecord.setNormalizedNumber(""); //如果没有获取到地区名
                else callRecord.setNormalizedNumber(belongArea);

                String softComments = callRecordItem.getSoft_comments(); //如果软本提示不为空
                if (softComments != null && !"".equals(softComments))
                    callRecord.setLocation(softComments);

                String country = callRecordItem.getCountry(); //获取地区
                if (country != null && !"".equals(country))
                    callRecord.setCountryCode(country);

                String address = callRecordItem.getAddress();
                if (address != null && !"".equals(address)) callRecord.setDisplayName(address);


                //获取通讯录名称 通讯录名字优先
                String contactName = CallerInfo.lookupContactName(FlashApplication.getContext(), number);
                // The name from the device contacts takes precedence over the stored name, and
                // spam is set to true only in this case.
                if (contactName != null && !"".equals(contactName)) {
                    callRecord.setSpam(true);
                    callRecord.setSubscriber(contactName);
                }
            }
            return callRecord;
        }

        @Override
        protected void onPostExecute(CallRecord callRecord) {
            super.onPostExecute(callRecord);
            // A null listener discards the result; the callback runs on the main thread because
            // onPostExecute does.
            if (listener != null) {
                listener.onResult(callRecord);
            }
        }
    }
}
