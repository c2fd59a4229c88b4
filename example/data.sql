-- Example rows
INSERT INTO customers (name, email) VALUES ('Alice', 'alice@example.com');
INSERT INTO customers (name, email) VALUES ('Bob', 'bob@example.com');
INSERT INTO orders (customer_id, amount) VALUES (1, 19.90);
INSERT INTO orders (customer_id, amount) VALUES (2, 5.00);
