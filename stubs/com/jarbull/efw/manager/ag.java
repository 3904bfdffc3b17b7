/*
 * Stand-in for the framework's settings, which can't be had: each entry is one record of the
 * phone's record store, so it is kept across restarts.
 */
package com.jarbull.efw.manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.SettingEntry;

public final class ag {
    private final Hashtable values = new Hashtable();
    private final Hashtable recordIds = new Hashtable();
    private RecordStore store;

    ag() {
        try {
            store = RecordStore.openRecordStore("settings", true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                String key = in.readUTF();
                values.put(key, in.readUTF());
                recordIds.put(key, new Integer(id));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String a(String key) {
        return (String) values.get(key);
    }

    public void a(SettingEntry entry) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(entry.getKey());
            out.writeUTF(entry.getValue());
            byte[] record = bytes.toByteArray();
            Integer id = (Integer) recordIds.get(entry.getKey());
            if (id == null) {
                recordIds.put(entry.getKey(), new Integer(store.addRecord(record, 0, record.length)));
            } else {
                store.setRecord(id.intValue(), record, 0, record.length);
            }
            values.put(entry.getKey(), entry.getValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
