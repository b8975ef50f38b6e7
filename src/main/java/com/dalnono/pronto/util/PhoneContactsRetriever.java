/*
 * Loads the device address book on a background AsyncTask and hands the result to a
 * ContactBookReadListener on the main thread. start() launches the task, whose worker step calls
 * sync. sync first loads every email and phone number grouped by contact id through loadAllData.
 * It then walks the contacts table, caches each contact's photo in ImageCache and builds
 * PhoneContact objects. The task field doubles as the busy flag checked by start and isReadingNow,
 * and it is cleared when the result is delivered.
 */
package com.dalnono.pronto.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import com.dalnono.pronto.cache.ImageCache;
import com.dalnono.pronto.model.PhoneContact;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class PhoneContactsRetriever {

	public interface ContactBookReadListener {
		void onSyncFinish(boolean readResult, List<PhoneContact> contactList);
	}
	
	private final Context context;
	private final ContactBookReadListener listener;
	/**
	 * Non-null from start() until onPostExecute finishes; start() refuses to launch a second read
	 * while it is set.
	 */
	private AsyncTask<Void, PhoneContact, Boolean> contactBookReadTask;
	
	/**
	 * Starts empty, so getPhoneContacts returns an empty list before the first successful read;
	 * getPhoneContacts hands out this list object itself.
	 */
	private List<PhoneContact> phoneContactList = new ArrayList<>();
	
	public PhoneContactsRetriever(Context ctx, ContactBookReadListener l) {
		this.context = ctx;
		this.listener = l;
	}
	
	public boolean isReadingNow() {
		return contactBookReadTask != null;
	}
	
	public List<PhoneContact> getPhoneContacts() {
		return phoneContactList;
	}
	
	public void start() {
		if (contactBookReadTask != null) {
			Timber.w("Can't start reading phone contacts: already in progress!");
			return;
		}
		
		contactBookReadTask = new AsyncTask<Void, PhoneContact, Boolean>() {
			
			// Filled only by the worker thread and swapped into phoneContactList on the main
			// thread once the read succeeds, so a failed read never replaces the previous list.
			private final List<PhoneContact> tempList = new ArrayList<>();
			
			@Override
			protected void onPreExecute() {
				Timber.d("Started reading phone contacts...");
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread, so all content-provider queries and photo decoding
				// happen here rather than on the UI thread.
				return sync(tempList);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// On failure the listener gets null rather than an empty list, and
				// phoneContactList keeps its previous value.
				if (result) {
					phoneContactList = tempList;
					listener.onSyncFinish(true, phoneContactList);
				} else {
					listener.onSyncFinish(false, null);
				}
				
				Timber.d("Reading phone contacts finished with result: %s", result ? "SUCCESS" : "FAIL");
				
				// Allow to run again
				contactBookReadTask = null;
			};
			

		};
		
		contactBookReadTask.execute();
	}
	
	/**
	 * Returns true only when the contacts cursor was obtained and every row with a display name
	 * also had an id. Rows added to contactCollector before a false return stay there, but the
	 * task never publishes them.
	 */
	private boolean sync(List<PhoneContact> contactCollector) {
		ContentResolver cr = context.getContentResolver();
		ContentProviderClient contentProviderClient = cr.acquireContentProviderClient(Contacts.CONTENT_URI);
		Cursor phoneCursor = null;
		String selection = null;
		
		if (contentProviderClient == null) {
			Timber.e("ContentProviderClient is null");
			return false;
		}
		
		// preload data
		Map<String, List<String>> allMails = loadAllEmail(cr);
		// Both maps are built before the main query, so each contact is joined to its emails and
		// phones by id lookup instead of a per-contact query.
		Map<String, List<String>> allPhones = loadAllPhone(cr);
		
		String[] projection = new String[] {Contacts._ID, Contacts.DISPLAY_NAME};
    	
		try {
			phoneCursor = contentProviderClient.query(Contacts.CONTENT_URI, projection, selection, null, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if (phoneCursor != null) {
			
			// The icon cache is wiped only once the query has returned a cursor, so a failed query
			// leaves previously cached avatars in place.
			boolean clearImageCacheResult = ImageCache.clearPhoneContactsIconCache(context);
			Timber.d("Clearing phone contacts icon cache: %s", clearImageCacheResult ? "OK" : "FAILED");
			
			int indexId = phoneCursor.getColumnIndex(Contacts._ID);
			int indexName = phoneCursor.getColumnIndex(Contacts.DISPLAY_NAME);
			
			while (phoneCursor.moveToNext()) {
				
				PhoneContact contact = new PhoneContact();
				
				// A column missing from the cursor gives index -1, which is turned into a null
				// value instead of a cursor read.
				String id = indexId == -1 ? null : phoneCursor.getString(indexId);
				String name = indexName == -1 ? null : phoneCursor.getString(indexName);
				
				// Nameless rows are skipped before any photo lookup or id check, so they cannot
				// fail the read.
				if (name == null) {
					Timber.w("Contact (id = %s) with null DISPLAY_NAME found. Ignoring", id);
					continue;
				}
				
				// Fetch and cache contact's avatar
				try {
					// A null id makes parseLong throw NumberFormatException, which is caught here
					// so the explicit null check below decides the outcome; for example, id "42"
					// fetches the photo of contact 42 and caches it under the key "42".
					final long phoneContactId = Long.parseLong(id);
					Bitmap bitmap = getContactPhoto(cr, phoneContactId);
					
					if (bitmap != null) {
						ImageCache.cachePhoneContactBitmap(context, id, bitmap);
					}
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				// check id
				if (id == null) {
					if (!phoneCursor.isClosed()) phoneCursor.close();
					contentProviderClient.release();
					return false;
				}
				
				contact.contactId = id;
				contact.displayName = name;
				
				// bind mails
				if (allMails.containsKey(id)) {
					List<String> emailList = allMails.get(id);
					contact.emailList.addAll(emailList);
				}
				
				// bind phones
				if (allPhones.containsKey(id)) {
					List<String> phoneList = allPhones.get(id);
					contact.phoneList.addAll(phoneList);
				}
				
				contactCollector.add(contact);
			}
			
			if (!phoneCursor.isClosed()) {
				phoneCursor.close();
			}
			
			// The client is released on every path that acquired it, including the id failure
			// above and the null-cursor branch below.
			contentProviderClient.release();
		} else {
			Timber.e("Cursor is null");
			contentProviderClient.release();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Fetch all contact data (emails, phones, etc.) grouped by contact id
	 * @param resolver
	 * @param dataCollectionUri CONTENT_URI of one of the {@link ContactsContract.CommonDataKinds} types
	 * @param key column holding the contact id
	 * @param type column holding the data value
	 * @return contact id mapped to all of its data values
	 */
	private Map<String, List<String>> loadAllData(ContentResolver resolver, Uri dataCollectionUri, String key, String type) {
		
		// Rows are grouped by the key column, in cursor order and with duplicates kept; for
		// example, rows (7,"a"), (7,"b"), (9,"c") give {7=[a,b], 9=[c]}.
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		String[] projection = new String[] {key, type};
		ContentProviderClient dataContentProvider = resolver.acquireContentProviderClient(dataCollectionUri);
		Cursor dataCursor = null;
		
		// A missing provider or a RemoteException yields an empty map, so contacts just get no
		// entries of this kind rather than failing the read.
		if (dataContentProvider == null) {
			Timber.e("ContentProviderClient is null for %s", dataCollectionUri);
			return result;
		}
		
		try {
			dataCursor = dataContentProvider.query(dataCollectionUri, projection, null, null, null);
		} catch (RemoteException e) {
			e.printStackTrace();
			dataContentProvider.release();
			return result;
		}
		
		if (dataCursor != null) {

			int indexType = dataCursor.getColumnIndex(type);
			int indexClientId = dataCursor.getColumnIndex(key);
			
			while (dataCursor.moveToNext()) {
				
				// Null values are stored as they are, and a null contact id becomes its own
				// HashMap key.
				String data = dataCursor.getString(indexType);
				String clientId = dataCursor.getString(indexClientId);
				
				if (result.containsKey(clientId)) {
					List<String> mailList = result.get(clientId);
					mailList.add(data);
					result.put(clientId, mailList);
				} else {
					List<String> allData = new ArrayList<>();
					allData.add(data);
					result.put(clientId, allData);
				}
				
			}
			
			if (!dataCursor.isClosed()) {
				dataCursor.close();
			}
			
		}
		
		dataContentProvider.release();
		
		return result;
	}
	
	/**
	 * Fetch all emails from phone contacts database
	 * 
	 * @param resolver
	 * 
	 * @return contact id mapped to all available emails of that contact
	 */
	private Map<String, List<String>> loadAllEmail(ContentResolver resolver) {
		return loadAllData(resolver, CommonDataKinds.Email.CONTENT_URI, CommonDataKinds.Email.CONTACT_ID, CommonDataKinds.Email.DATA);
	}
	
	/**
	 * Fetch all phones from phone contacts database
	 * 
	 * @param resolver
	 * 
	 * @return contact id mapped to all available phones of that contact
	 */
	private Map<String, List<String>> loadAllPhone(ContentResolver resolver) {
		return loadAllData(resolver, CommonDataKinds.Phone.CONTENT_URI, CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.DATA);
	}
	
	/**
	 * Returns null when the contact has no photo, since decodeStream yields null for a null
	 * stream; the stream is closed in finally even if decoding throws.
	 */
	private Bitmap getContactPhoto(ContentResolver cr, long contactId) {
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		InputStream input = null;
		
		try {
			input = Contacts.openContactPhotoInputStream(cr, uri);
			return BitmapFactory.decodeStream(input);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
