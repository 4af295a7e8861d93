/*
 * Downloads a list of free-trial package options and hands the names to either a fragment or an
 * activity. The server reply is treated as HTML option markup and cut into names, with "Select a
 * package" placed first. The activity field starts as "activity", and only the fragment
 * constructor changes it, which selects the callback target.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.FreeTrialActivity;
import com.dorrabex.equitypandit.fragments.TakeFreeTrialFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetFreeTrialPackage extends AsyncTask<String, Void, String> {
	TakeFreeTrialFragment takeFreeTrialFragment;
	FreeTrialActivity freeTrialActivity;
	ArrayList<String> equity_package = new ArrayList<String>();
	DBHelper db;
	String activity = "activity";

	public GetFreeTrialPackage(FragmentActivity fragmentActivity,
			TakeFreeTrialFragment takeFreeTrialFragment) {
		activity = "fragment";
		this.takeFreeTrialFragment = takeFreeTrialFragment;
		db = new DBHelper(freeTrialActivity, null, null, 1);
	}

	public GetFreeTrialPackage(FreeTrialActivity freeTrialActivity) {
		this.freeTrialActivity = freeTrialActivity;
		db = new DBHelper(freeTrialActivity, null, null, 1);
	}

	@Override
	protected String doInBackground(String... urls) {
		String output = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urls[0]);

			// The POST carries no body.
			HttpResponse httpResponse = httpclient.execute(httppost);
			InputStream inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				output = convertInputStreamToString(inputStream);
			else
				output = "error";
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null && !result.equals("")) {

			// Added only when there is a reply, so a null or empty reply delivers an empty list.
			equity_package.add("Select a package");
			try {
				// A limit of 9 gives at most nine pieces, and after eight closing tags the ninth
				// piece holds the rest of the reply. For example, two options Gold and Silver
				// split into two tagged pieces plus a trailing empty piece, which yields Gold and
				// Silver.
				String[] tok = result.split("</option>", 9);
				for (int i = 0; i < tok.length; i++) {
					// Keeps the text after the first ">". With no ">" indexOf is -1 and the whole
					// piece is kept, so an empty trailing piece is dropped by the blank check
					// below.
					String tok1 = tok[i].substring(tok[i].indexOf(">") + 1);
					if (!tok1.trim().equals("")) {
						equity_package.add(tok1);
					}

				}

			}

			catch (Exception e) {
				Log.i("App", "Error parsing data " + e.getMessage());
			}
		}

		if (activity.equals("activity"))
			freeTrialActivity.DataLoaded(equity_package);
		else
			takeFreeTrialFragment.DataLoaded(equity_package);

	}

	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
}
