-- The tables that mysql.MysqlHelper, mysql.demo1 and query_data.QueryDetailData read, with the
-- columns that their SQL and rs.get... calls name.
CREATE TABLE medias_counters (
	id INT PRIMARY KEY,
	plays_count INT,
	reposts_count INT,
	brush_likes_count INT,
	share_count INT,
	comments_count INT,
	likes_count INT
);

CREATE TABLE medias_index (
	id INT PRIMARY KEY,
	uid INT,
	created_at DATETIME,
	category INT
);

CREATE TABLE users (
	id INT PRIMARY KEY,
	status INT,
	screen_name VARCHAR(255)
);

CREATE TABLE users_counters (
	id INT PRIMARY KEY,
	followers_count INT,
	videos_count INT,
	friends_count INT
);

CREATE TABLE medias (
	id INT PRIMARY KEY,
	caption TEXT
);

CREATE TABLE search_word_count_test (
	id INT PRIMARY KEY,
	word VARCHAR(255),
	all_num INT
);
