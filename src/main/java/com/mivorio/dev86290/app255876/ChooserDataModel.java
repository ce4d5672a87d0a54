/*
 * Keeps the activities that resolve one intent, sorted by a history of choices that is persisted
 * as XML. setIntent queries the package manager and sorts. chooseActivity and setDefaultActivity
 * each append a ChooserRecord, rewrite the whole history file and sort again. Every sort notifies
 * registered observers. The history is read once in the constructor and only grows after that.
 */
package com.mivorio.dev86290.app255876;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities that take an intent, ordered by the history of choices among them. The history
 * is kept in an app-private XML file, so the order outlasts the process.
 */
final class ChooserDataModel extends DataSetObservable {
	/**
	 * The weight of an ordinary choice; DEFAULT_ACTIVITY_BONUS is the margin a set default gets
	 * over the current first activity.
	 */
	private static final float DEFAULT_WEIGHT = 1.0f;
	private static final float DEFAULT_ACTIVITY_BONUS = 5.0f;

	private final Context context;
	private final String historyFileName;
	private final List<ChooserItem> activities = new ArrayList<ChooserItem>();
	private final List<ChooserRecord> records = new ArrayList<ChooserRecord>();
	private final ChooserSorter sorter = new DefaultChooserSorter(this);
	private Intent intent;

	ChooserDataModel(Context context, String historyFileName) {
		this.context = context;
		this.historyFileName = historyFileName;
		readHistory();
	}

	/**
	 * The intent whose takers are offered.
	 */
	void setIntent(Intent intent) {
		this.intent = intent;
		// A null intent leaves the list empty, so getDefaultActivity returns null and
		// chooseActivity refuses every index.
		activities.clear();
		if (intent != null) {
			for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0))
				activities.add(new ChooserItem(this, info));
		}
		sort();
	}

	private void sort() {
		sorter.sort(activities, records);
		notifyChanged();
	}

	ResolveInfo getDefaultActivity() {
		return activities.isEmpty() ? null : activities.get(0).resolveInfo;
	}

	int getActivityCount() {
		return activities.size();
	}

	ResolveInfo getActivity(int index) {
		return activities.get(index).resolveInfo;
	}

	int getActivityIndex(ResolveInfo info) {
		for (int i = 0; i < activities.size(); i++) {
			// Compares by identity, so only ResolveInfo objects this model handed out are found;
			// an equal copy gives -1.
			if (activities.get(i).resolveInfo == info)
				return i;
		}
		return -1;
	}

	int getHistorySize() {
		return records.size();
	}

	/**
	 * Records the choice and returns the intent that starts the chosen activity.
	 */
	Intent chooseActivity(int index) {
		// Returns null and records nothing when no intent is set or the index is out of range.
		if (intent == null || index < 0 || index >= activities.size())
			return null;
		ComponentName component = component(index);
		// Works on a copy, so the stored intent stays free of a component for later choices.
		Intent chosen = new Intent(intent);
		chosen.setComponent(component);
		addRecord(new ChooserRecord(component, System.currentTimeMillis(), DEFAULT_WEIGHT));
		return chosen;
	}

	/**
	 * Makes the activity the first one: it gets a record that outweighs the present first.
	 */
	void setDefaultActivity(int index) {
		// Index 0 is already first, so nothing is recorded for it or for an out-of-range index.
		if (index <= 0 || index >= activities.size())
			return;
		// Example: if the first activity weighs 3 and the chosen one weighs 1, the new record
		// weighs 3 - 1 + 5 = 7.
		float weight = activities.get(0).weight - activities.get(index).weight + DEFAULT_ACTIVITY_BONUS;
		addRecord(new ChooserRecord(component(index), System.currentTimeMillis(), weight));
	}

	private ComponentName component(int index) {
		ResolveInfo info = activities.get(index).resolveInfo;
		return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
	}

	private void addRecord(ChooserRecord record) {
		// The steps run as append, persist, then re-sort, so the file always holds every record
		// and the sort recomputes weights from the full list.
		records.add(record);
		writeHistory();
		sort();
	}

	private void readHistory() {
		try {
			FileInputStream in = context.openFileInput(historyFileName);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// Walks every parser event and keeps only historical-record start tags; the
				// enclosing historical-records tag is skipped.
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
						records.add(new ChooserRecord(
								ComponentName.unflattenFromString(parser.getAttributeValue(null, "activity")),
								Long.parseLong(parser.getAttributeValue(null, "time")),
								Float.parseFloat(parser.getAttributeValue(null, "weight"))));
					}
				}
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			// no choices made yet
		} catch (IOException | XmlPullParserException | RuntimeException e) {
			// Missing or malformed attributes throw RuntimeExceptions such as
			// NumberFormatException, which are caught here too. Any failure discards all records
			// read so far, so the order starts from no history rather than a partial one.
			records.clear();
		}
	}

	private void writeHistory() {
		try {
			// MODE_PRIVATE replaces the file, so each choice rewrites the full history.
			FileOutputStream out = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
			try {
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(out, "UTF-8");
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, "historical-records");
				for (ChooserRecord record : records) {
					serializer.startTag(null, "historical-record");
					serializer.attribute(null, "activity", record.component.flattenToString());
					serializer.attribute(null, "time", String.valueOf(record.time));
					serializer.attribute(null, "weight", String.valueOf(record.weight));
					serializer.endTag(null, "historical-record");
				}
				serializer.endTag(null, "historical-records");
				serializer.endDocument();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the order is kept for this process only
		}
	}
}
