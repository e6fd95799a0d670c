/*
 * Keeps the player's mail list in memory and in the "mail" preference as a JSON array, merging
 * server mail with that local copy. Both getMailList overloads take server mail, either fetched by
 * token or passed in, and drop ids the player deleted. They then carry local read and reward flags
 * onto the server copies, keep mail that exists only locally, and write the merged list back.
 * loadData rebuilds the in-memory list with unread mail first, getNeverReadMailNum counts unread
 * mail, and saveMailState stores changes made to the shared mailList. timerGetMail schedules one
 * later refresh.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.models.Mail;
import com.obtalor.gamecenter.sdk.offline.net.PlanNet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailBiz {
    private static MailBiz instance = null;
    /**
     * Set when the instance is built, so Global.gameContext must be set before the first
     * getInstance call.
     */
    SharedPreferences spf = Global.gameContext.getSharedPreferences("mail_file",
            Context.MODE_PRIVATE);

    public int neverReadNum = 0;
    /**
     * Shared list that callers read and edit; each load or merge replaces it with a new list
     * object.
     */
    public ArrayList<Mail> mailList = null;

    public static MailBiz getInstance() {
        if (instance == null) {
            instance = new MailBiz();
        }
        return instance;
    }

    /**
     * With no list in memory it parses the stored JSON, otherwise it reorders the existing list.
     * Mail with isRead 1 goes last and everything else, including unknown values, goes first, and
     * each group keeps its original order.
     */
    public void loadData() {
        ArrayList<Mail> hasReadMailList = new ArrayList<Mail>();
        ArrayList<Mail> neverReadMailList = new ArrayList<Mail>();
        if (mailList == null || mailList.size() == 0) {
            String localValues = spf.getString("mail", "");
            if (!"".equals(localValues)) {
                // A parse error stops here, keeping the mail read so far.
                try {
                    JSONArray array = new JSONArray(localValues);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Mail mail = new Mail(json);
                        if (mail.isRead == 0)// 0.未读
                        {
                            neverReadMailList.add(mail);
                        } else if (mail.isRead == 1)// 1.已读
                        {
                            hasReadMailList.add(mail);
                        } else {
                            neverReadMailList.add(mail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (Mail mail : mailList) {
                if (mail.isRead == 0)// 0.未读
                {
                    neverReadMailList.add(mail);
                } else if (mail.isRead == 1)// 1.已读
                {
                    hasReadMailList.add(mail);
                } else {
                    neverReadMailList.add(mail);
                }
            }
        }
        // Replaces the field with a new list, so code still holding the old list no longer sees
        // updates.
        mailList = new ArrayList<Mail>();
        mailList.addAll(neverReadMailList);
        mailList.addAll(hasReadMailList);
        neverReadMailList = null;
        hasReadMailList = null;
    }

    /**
     * 得到标记为删除的邮件的id，以JSON数组字符串返回
     */
    public String getDelIds(ArrayList<Mail> mailList) {

        if (mailList == null || mailList.size() == 0) {
            return "";
        }

        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < mailList.size(); i++) {
                Mail mail = mailList.get(i);

                JSONObject json = new JSONObject();
                json.put("id", mail.id);
                array.put(json);
            }

            return array.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * 得到未读邮件的数量
     */
    public int getNeverReadMailNum() {
        int num = 0;
        if (mailList == null || mailList.size() == 0)
            return num;

        for (Mail mail : mailList) {
            if (mail.isRead == 0) {
                num++;
            }
        }
        return num;
    }

    /**
     * 存储邮件状态
     */
    public void saveMailState() {
        Mail sm = new Mail();
        String strValues = sm.toJson(mailList);
        if (spf != null) {
            SharedPreferences.Editor edit = spf.edit();
            edit.putString("mail", strValues);
            edit.commit();
        }

    }

    /**
     * Same merge as getMailList(String), but with server mail already fetched by the caller; a
     * null or empty array leaves only mail that exists locally.
     */
    public void getMailList(JSONArray jsonArray) {
        try {

            /**
             * 合并服务器邮件和本地缓存：跳过玩家删除的邮件，服务器邮件沿用本地的已读和领取状态，
             * 只在本地存在的邮件也保留；邮件达到10封时移除只在本地存在的已读邮件，结果存入本地。
             */
            mailList = new ArrayList<Mail>();
            ArrayList<Mail> netList = new ArrayList<Mail>();
            /**
             * 获取到玩家删除的邮件的id
             * */
            String delMailIds = spf.getString("delete_mail_id", "");
            ArrayList<Integer> idList = new ArrayList<Integer>();
            if (!"".equals(delMailIds)) {
                try {
                    JSONArray array = new JSONArray(delMailIds);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        idList.add(json.getInt("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 服务器中获取邮件列表
            try {
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Mail mail = new Mail(jsonObject);
                        boolean isDel = false;
                        // Deleted ids filter only server mail; mail that exists only locally is
                        // not checked against them below.
                        for (int j : idList) {
                            if (mail.id == j) {
                                isDel = true;
                                break;
                            }
                        }
                        if (!isDel) {
                            netList.add(mail);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 自己维护的数组里面的添加。
            try {
                if (netList != null && mailList != null) {
                    // mailList now holds the same Mail objects as netList, so flags copied onto
                    // netList entries below also change mailList.
                    mailList.addAll(netList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<Mail> readMailList = new ArrayList<Mail>();
            try {
                String localValues = spf.getString("mail", "");
                if (!"".equals(localValues)) {
                    JSONArray array = new JSONArray(localValues);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Mail mail = new Mail(json);

                        boolean isSame = true;
                        // Every server mail with a matching id takes the local isRead and
                        // isReward, so state set on the device survives a refresh.
                        for (int j = 0; j < netList.size(); j++) {
                            if (mail.id == netList.get(j).id) {
                                // 赋值已读状态
                                netList.get(j).isRead = mail.isRead;
                                netList.get(j).isReward = mail.isReward;
                                isSame = false;
                            }
                        }

                        // Mail stored locally but missing from the server is kept; the read ones
                        // are also recorded as candidates for trimming.
                        if (isSame) {
                            if (mail.isRead != 0) {
                                readMailList.add(mail);
                            }
                            mailList.add(mail);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // At 10 or more mails, all read local-only mail is dropped: 6 server mails plus 5
            // local-only (3 read) gives 11, and removing 3 leaves 8. Server mail and unread
            // local-only mail are never trimmed.
            if (mailList.size() >= 10) {
                for (Mail mail : readMailList) {
                    mailList.remove(mail);
                }
            }

            // 存入到本地
            SharedPreferences.Editor edit = spf.edit();
            Mail sm = new Mail();
            edit.putString("mail", sm.toJson(mailList));
            edit.commit();

            netList = null;
            readMailList = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches server mail through PlanNet.getMailList(token) on the calling thread, then merges it
     * the same way as getMailList(JSONArray).
     */
    public void getMailList(String token) {
        try {

            /**
             * 合并服务器邮件和本地缓存：跳过玩家删除的邮件，服务器邮件沿用本地的已读和领取状态，
             * 只在本地存在的邮件也保留；邮件达到10封时移除只在本地存在的已读邮件，结果存入本地。
             */
            mailList = new ArrayList<Mail>();
            ArrayList<Mail> netList = new ArrayList<Mail>();
            /**
             * 获取到玩家删除的邮件的id
             * */
            String delMailIds = spf.getString("delete_mail_id", "");
            ArrayList<Integer> idList = new ArrayList<Integer>();
            if (!"".equals(delMailIds)) {
                try {
                    JSONArray array = new JSONArray(delMailIds);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        idList.add(json.getInt("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 服务器中获取邮件列表
            try {
                JSONObject json = new PlanNet(Global.gameContext).getMailList(token);
                if (json != null && json.has("status")) {
                    int status = json.getInt("status");
                    // A missing or other status, a null reply or an exception leaves netList
                    // empty, so only local-only mail remains and is saved.
                    if (status == 1) { // status 为 1 时读取 data
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            Mail mail = new Mail(jsonObject);
                            boolean isDel = false;
                            for (int j : idList) {
                                if (mail.id == j) {
                                    isDel = true;
                                    break;
                                }
                            }
                            if (!isDel) {
                                netList.add(mail);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 自己维护的数组里面的添加。
            try {
                if (netList != null && mailList != null) {
                    mailList.addAll(netList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<Mail> readMailList = new ArrayList<Mail>();
            try {
                String localValues = spf.getString("mail", "");
                if (!"".equals(localValues)) {
                    JSONArray array = new JSONArray(localValues);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        Mail mail = new Mail(json);

                        boolean isSame = true;
                        for (int j = 0; j < netList.size(); j++) {
                            if (mail.id == netList.get(j).id) {
                                // 赋值已读状态
                                netList.get(j).isRead = mail.isRead;
                                netList.get(j).isReward = mail.isReward;
                                isSame = false;
                            }
                        }

                        if (isSame) {
                            if (mail.isRead != 0) {
                                readMailList.add(mail);
                            }
                            mailList.add(mail);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mailList.size() >= 10) {
                for (Mail mail : readMailList) {
                    mailList.remove(mail);
                }
            }

            // 存入到本地
            SharedPreferences.Editor edit = spf.edit();
            Mail sm = new Mail();
            edit.putString("mail", sm.toJson(mailList));
            edit.commit();

            netList = null;
            readMailList = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 10分钟后获取一次邮件信息
    public void timerGetMail(final String token) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the refresh runs once on that thread and is not rescheduled.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MailBiz.getInstance().getMailList(token);
            }
        }, 10 * 60 * 1000);
    }

}
