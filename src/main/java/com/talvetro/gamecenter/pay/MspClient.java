package com.talvetro.gamecenter.pay;

import com.talvetro.gamecenter.resource.Item;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's objects in files, by Java serialization.
 */
public class MspClient {

	public static Object readObject(InputStream in) throws IOException, ClassNotFoundException {
		ObjectInputStream input = new ObjectInputStream(in);
		try {
			return input.readObject();
		} finally {
			input.close();
		}
	}

	/** Writes the object and closes the stream; a failure is only printed. */
	public static void writeObject(OutputStream out, Object object) {
		try {
			ObjectOutputStream output = new ObjectOutputStream(out);
			output.writeObject(object);
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Keeps the products (the file "products" of PaymentAPI) and closes the stream. */
	public static void writeProducts(OutputStream out, List<Item> products) {
		writeObject(out, new ArrayList<Item>(products));
	}
}
