/*
 * Converts item collections, feedback scores, contacts, peer identities and category progress to
 * and from org.json objects. Each to-method has a matching from-method that reads the same key
 * names, so renaming a key on one side breaks the other. Maps are written as JSON arrays, with
 * string pairs stored as one-key objects, and the readers take the first key of each such object.
 * Static and instance methods are mixed, so some calls need a JSONHelper instance.
 */
package com.minonia.p2p.helpers;

import com.minonia.p2p.common.P2PJsonException;
import com.minonia.p2p.containers.Additional;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.IJSONConstants;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.discovery.Identity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper implements IJSONConstants {

	public final JSONObject toJson(ItemCollection itemCollection) throws JSONException {
		JSONObject object = new JSONObject();

		// Each category is written as a plain array of item JSON. The map keys inside a category
		// are dropped here, and on reading addItem rebuilds the entries under the category name.
		object.put("additional", itemCollection.getAdditional().toJson());
		for ( String category : itemCollection.getCategoryKeys() ) {
			object.put(category, itemMapToJsonArray(itemCollection.getCategory(category)));
		}

		// Each standard item becomes a one-key object {type: itemJson} inside the
		// "standardClasses" array, which itemCollectionFromJson unwraps by taking that single key.
		JSONArray itemArray = new JSONArray();
		String itemtypes[] = itemCollection.getItemKeys();
		for ( String itemType : itemtypes ) {
			JSONObject item = new JSONObject();
			item.put(itemType, itemCollection.getItemByKey(itemType).toJson());
			itemArray.put(item);
		}
		object.put("standardClasses", itemArray);

		return object;
	}

	public static JSONObject feedbackScoreToJson(FeedbackScore score) throws JSONException
	{
		JSONObject resultObj = new JSONObject();

		resultObj.put("score", score.getValue("score"));
		resultObj.put("isAppCrashed", score.hasAppCrashedAtLeastOnce());

		return resultObj;
	}

	public static FeedbackScore feedbackScoreFromJson(JSONObject itemObj) throws P2PJsonException
	{
		try {
			FeedbackScore score = new FeedbackScore();

			// The parsed score is added to whatever a fresh FeedbackScore already holds under
			// "score"; it does not replace that value.
			score.setValue("score", itemObj.getInt("score") + score.getValue("score"));
			score.setValue("isAppCrashed", itemObj.getBoolean("isAppCrashed"));
			return score;
		}
		catch (Exception e) {
			// Any failure, including a missing key or a wrong type, surfaces as a P2PJsonException
			// that keeps the cause.
			throw new P2PJsonException("unable to parse object", e);
		}
	}
	public static ItemCollection itemCollectionFromJson(JSONObject object) throws JSONException {
		ItemCollection itemCollection = new ItemCollection();
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = object.keys();
		while( iterator.hasNext() ) {
			String key = iterator.next();
			// Every top-level key, including "additional", is read as an array. A key holding any
			// other kind of value makes getJSONArray throw a JSONException out of this method.
			JSONArray array = object.getJSONArray(key);
			if ( "standardClasses".equals(key) ) {
				for ( int i = 0; i < array.length(); i++ ) {
					JSONObject groupObj = array.getJSONObject(i);
					String groupType = groupObj.keys().next().toString();
					try {
						itemCollection.putItem(groupType, new Item(groupObj.getJSONObject(groupType)));
					} catch (JSONException je){
						itemCollection.putPendingItem(groupType, groupObj.getInt(groupType));
					}
				}
			} else if ( "additional".equals(key) ) {
				itemCollection.setAdditional(new Additional(array));
			} else {
				// Any other key names a category, and each element of its array becomes an Item
				// added under that key.
				for ( int i = 0; i < array.length(); i++ ) {
					itemCollection.addItem(new Item(array.getJSONObject(i)), key);
				}
			}
		}
		return itemCollection;
	}

	private static JSONArray itemMapToJsonArray(HashMap<String, Item> items) throws JSONException {
		JSONArray object = new JSONArray();

		for ( Map.Entry<String, Item> item : items.entrySet() ) {
			object.put(item.getValue().toJson());
		}
		return object;
	}

	private static JSONArray stringMapToJsonArray(HashMap<String, String> items) throws JSONException {
		JSONArray object = new JSONArray();

		for ( Map.Entry<String, String> item : items.entrySet() ) {
			JSONObject jsonString = new JSONObject();
			jsonString.put(item.getKey(), item.getValue());
			object.put(jsonString);
		}
		return object;
	}

	public final Contact[] contactsFromJson(JSONArray object) throws JSONException {
		ArrayList<Contact> contacts = new ArrayList<Contact>();

		for ( int i = 0; i < object.length(); i++ ) {
			JSONObject contactJson = object.getJSONObject(i);

			// The fields id, accountName, accountType, group and displayName are required, and
			// getString throws if any is missing. The phone and email fields are optional.
			Contact contact = new Contact(contactJson.getString("id"), contactJson.getString("accountName"), contactJson.getString("accountType"),
					contactJson.getString("group"), contactJson.getString("displayName"), stringMapFromJson(contactJson, "phone"),
					stringMapFromJson(contactJson, "email"));
			contacts.add(contact);

		}
		Contact[] contactsList = new Contact[contacts.size()];
		contacts.toArray(contactsList);
		return contactsList;
	}

	private static HashMap<String, String> stringMapFromJson(JSONObject object, String key) throws JSONException {
		HashMap<String, String> items = new HashMap<String, String>();

		// optJSONArray yields null for an absent key, so a contact written without phones or
		// emails reads back with an empty map.
		JSONArray array = object.optJSONArray(key);
		if ( array != null ) {
			for ( int i = 0; i < array.length(); i++ ) {
				JSONObject item = array.getJSONObject(i);
				// Only the first key of each object is used, and any extra keys in it are ignored.
				String itemKey = item.keys().next().toString();
				items.put(itemKey, item.getString(itemKey));
			}
		}
		return items;
	}

	public final JSONObject contactToJson(Contact contact) throws JSONException {
		JSONObject object = new JSONObject();

		object.put("id", contact.getId());
		object.put("accountName", contact.getAccountName());
		object.put("accountType", contact.getAccountType());
		object.put("group", contact.getGroup());
		object.put("displayName", contact.getDisplayName());
		// Empty phone or email maps are left out entirely; stringMapFromJson reads a missing key
		// back as an empty map.
		if ( !contact.getPhone().isEmpty() ) {
			object.put("phone", stringMapToJsonArray(contact.getPhone()));
		}

		if ( !contact.getEmail().isEmpty() ) {
			object.put("email", stringMapToJsonArray(contact.getEmail()));
		}
		return object;
	}




	public static JSONObject identityToJson(Identity identity) throws JSONException
	{
		JSONObject json = new JSONObject();

		json.put( "key", identity.getKey() );
		json.put( "port", identity.getPort() );
		json.put( "ipAddress", identity.getAddress() );
		json.put( "identifier", identity.getIdentifier() );
		// The display name is stored under "description", which is the key identityFromJson reads
		// it back from.
		json.put( "description", identity.getDisplayName() );

		return json;
	}

	public static Identity identityFromJson(JSONObject json) throws P2PJsonException
	{
		try {
			// The constructor takes its arguments in the order key, identifier, description,
			// ipAddress, port, which differs from the order identityToJson writes the keys.
			Identity identity = new Identity(json.getString("key"), json.getString("identifier"),
					json.getString("description"), json.getString("ipAddress"),
					json.getInt("port"));
			return identity;
		}
		catch (Exception e) {
			throw new P2PJsonException("unable to parse object", e);
		}
	}

	public final JSONArray categoriesToJson(ItemCategory[] categories) throws JSONException {
		JSONArray array = new JSONArray();
		for ( ItemCategory category : categories ) {
			JSONObject obj = new JSONObject();
			obj.put("name", category.getName());
			obj.put("completedFiles", category.getCompletedFiles());
			obj.put("totalFiles", category.getTotalFiles());
			obj.put("errorFiles", category.getErrorFiles());
			obj.put("totalBytes", category.getTotalBytes());
			obj.put("completedBytes", category.getCompletedBytes());

			array.put(obj);
		}
		return array;
	}

	public final ItemCategory[] categoriesFromJson(JSONArray array) throws JSONException {
		// The result array is sized from the input. An element that is not an object, or that
		// lacks a field, makes the whole call throw with no partial result.
		ItemCategory[] categories = new ItemCategory[array.length()];

		for ( int i = 0; i < categories.length; i++ ) {
			JSONObject item = array.getJSONObject(i);
			// The constructor takes totalFiles before completedFiles, which is the reverse of the
			// order categoriesToJson writes them. Values are matched by key name, so the fields
			// still line up.
			categories[i] = new ItemCategory(item.getString("name"), item.getInt("totalFiles"), item.getInt("completedFiles"),
					item.getInt("errorFiles"), item.getLong("totalBytes"), item.getLong("completedBytes"));

		}

		return categories;
	}

}
